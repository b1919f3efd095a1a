/*
 * Formats a number or date with a pattern string. Other values are first converted: number parsing
 * is tried, then date parsing. Anything that is still neither is returned unchanged. A null
 * operand is logged and yields a null primitive.
 */
package com.fr.function;

import com.fr.base.Utils;
import com.fr.general.DateUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.script.AbstractFunction;
import com.fr.stable.Primitive;
import com.fr.stable.script.Function;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 返回按照指定格式格式化后的串
 */
public class FORMAT extends AbstractFunction {

	/**
	 * 函数执行命令
	 * 
	 * @param args
	 *            函数的参数
	 * @return 执行结果
	 */
	@Override
    public Object run(Object[] args) {
		if (args.length < 2) {
			return Primitive.ERROR_NAME;
		}

		Object v = args[0];
		if (v == null) {
			FineLoggerFactory.getLogger().error("\u8b66\u544a\uff0cFORMAT\u51fd\u6570\u7684\u64cd\u4f5c\u6570\u4e3a\u7a7a\uff01");
			return Primitive.NULL;
		}

		// The pattern is trimmed, so " 0.00 " is used as "0.00".
		String formatStr = args[1].toString().trim();
		Locale locale = Locale.getDefault();

		// A string that parses as an integer is tried as a compact date form first and stays a
		// number if that fails. A string that is not a number at all goes to date parsing.
		if (!(v instanceof Number || v instanceof Date)) {
			String s = v.toString();
			Number n = Utils.string2Number(s);
			if (n == null) {
				v = DateUtils.string2Date(s, true);
			} else {
				v = n;
				// 整数形式的串尝试按日期解析
				if (n instanceof Integer) {
					try {
						v = DateUtils.IntegerForm2Date(s);
					} catch (ParseException ex) {
						FineLoggerFactory.getLogger().error(s + " can't be parsed to Date");
					}
				}
			}
		}

		if (v instanceof Number) {
			// With pattern "0.00", 12.5 becomes "12.50".
			return (new DecimalFormat(formatStr)).format(v);
		} else if (v instanceof Date) {
			if (args.length > 2) {
				Object o = args[2];
				// 传入的语言环境
				locale = new Locale(o.toString());
			}

			return (new SimpleDateFormat(formatStr, locale)).format(v);

		}

		// Reached when conversion produced neither a Number nor a Date.
		return v;
	}
	
	/**
	 * 参数表达式被'='调用的类型
	 * @see Function#TEXT
	 */
	@Override
    public Function.Type getType() {
        return Function.TEXT;
    }
}
