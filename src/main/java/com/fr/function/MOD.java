/*
 * Returns the remainder of two values after truncating each to an int, with the sign of the
 * divisor. A zero divisor gives positive infinity.
 */
package com.fr.function;

import com.fr.base.Utils;
import com.fr.script.AbstractFunction;
import com.fr.stable.OperationUtils;
import com.fr.stable.Primitive;
import com.fr.stable.script.Function;

/**
 * 返回余数
 */
public class MOD extends AbstractFunction {

	/**
	 * 返回余数，结果的符号与除数的相同。参数取整数部分。
	 * 除数为0时返回正无穷大。
	 * 
	 * @return 余数
	 */
	@Override
    public Object run(Object[] args) {
		if (args.length < 2) {
			// 参数过少
			return Primitive.ERROR_NAME;
		}

		Number n1 = Utils.objectToNumber(args[0], false);
		Number n2 = Utils.objectToNumber(args[1], false);

		// intValue drops fractions, so 7.9 mod 3 is computed as 7 mod 3.
		int v1 = n1.intValue();
		int v2 = n2.intValue();

		if (v2 == 0) {
			// 除数为0时返回无穷大
			return OperationUtils.POSITIVE_INFINITY;
		}

		// floorMod already takes the divisor's sign: -7 mod 3 gives 2 and 7 mod -3 gives -2, and
		// the abs steps keep that sign.
		int v3 = Math.floorMod(v1, v2);

		if (v2 > 0) {
			v3 = Math.abs(v3);
		} else {
			v3 = -Math.abs(v3);
		}

		return new Integer(v3);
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
