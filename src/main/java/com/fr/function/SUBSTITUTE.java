/*
 * Replaces a substring as literal text: every occurrence, or only the n-th occurrence when a
 * fourth numeric argument is given.
 */
package com.fr.function;

import com.fr.script.AbstractFunction;
import com.fr.stable.Primitive;
import com.fr.stable.script.Function;

import java.util.regex.Matcher;

/**
 * 在字符串中用新字符串替换指定的字符串
 */
public class SUBSTITUTE extends AbstractFunction {

    /**
     * 函数执行命令
     *
     * @param args 函数的参数
     * @return 执行结果
     */
    @Override
    public Object run(Object[] args) {
        if (args.length < 3) {
            return Primitive.ERROR_NAME;
        }

        Object t = args[0];
        Object oldStr = args[1];
        Object newStr = args[2];
        int i = -1;
        if (args.length > 3) {
            Object o = args[3];
            if (o instanceof Number) {
                // A negative count is made positive, so -2 acts like 2. A non-number keeps
                // replace-all, and 0 leaves the text unchanged.
                i = Math.abs(((Number) o).intValue());
            }
        }

        // Concatenation turns a null first argument into the text "null".
        String ret = "" + t;
        if (i < 0) {
            // 按字面量替换全部匹配
            ret = ret.replaceAll("\\Q" + oldStr + "\\E", Matcher.quoteReplacement(newStr + ""));
        } else if (i > 0) {
            int index = -1;
            int idx = 0;
            // Each search starts one character past the last hit, so overlapping matches count: in
            // "aaa" the second "aa" is at index 1. With fewer than n occurrences, index ends at -1
            // and nothing is replaced.
            while (idx < i && (idx == 0 || index >= 0)) {
                index = ret.indexOf(oldStr.toString(), index + 1);
                idx++;
            }
            if (index >= 0) {
                String before = ret.substring(0, index);
                String after = ret.substring(index, ret.length());
                // The tail begins with the found occurrence, so replaceFirst changes exactly that
                // one.
                after = after.replaceFirst("\\Q" + oldStr + "\\E", Matcher.quoteReplacement(newStr.toString()));
                ret = before.concat(after);
            }
        }

        return ret;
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
