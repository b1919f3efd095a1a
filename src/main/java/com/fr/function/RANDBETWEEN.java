/*
 * Returns a random integer between two numbers, including both ends, with the arguments in either
 * order. Every call draws from one shared Random.
 */
package com.fr.function;

import com.fr.script.AbstractFunction;
import com.fr.stable.Primitive;
import com.fr.stable.script.Function;

import java.util.Random;

/**
 * 返回位于指定的两个数之间的一个随机数。每次计算工作表或运行宏时将返回一个新的
 */
public class RANDBETWEEN extends AbstractFunction {
	/**
	 * Static, so all instances and calls share this generator.
	 */
	private static Random random = new Random();

	/**
	 * 返回指定的两个数之间的一个随机数。每次计算工作表时都将返回一个新的
	 * 
	 * @return 随机数
	 */
	@Override
    public Object run(Object[] args) {
		if (args.length < 2) {
			return Primitive.ERROR_NAME; // 参数过少时，返回错误
		}

		final Object firstVal = args[0];
		final Object secondVal = args[1];
		// Non-Number arguments, including numeric strings, give the error primitive. Decimals are
		// truncated by intValue.
		if (firstVal instanceof Number && secondVal instanceof Number) {
			// 任意一个参数是小数将按整数处理
			int max = java.lang.Math.max(((Number) secondVal).intValue(), ((Number) firstVal).intValue());
			int min = java.lang.Math.min(((Number) secondVal).intValue(), ((Number) firstVal).intValue());

			// 最大值和最小值相等时直接返回
			if (max == min) {
				return min;
			}
			// 结果包含两端的值
			return random.nextInt(max - min + 1) + min;
		}

		// 参数类型错
		return Primitive.ERROR_NAME;
	}
	
	/**
	 * 参数表达式被'='调用的类型
	 * @see Function#MATH
	 */
	@Override
    public Function.Type getType() {
        return Function.MATH;
    }
}
