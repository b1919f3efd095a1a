/*
 * Conversions of formula values between text and numbers.
 */
package com.fr.base;

import com.fr.general.GeneralUtils;

import java.math.BigDecimal;

public class Utils {

    /**
     * The number a text stands for: an Integer or Long for whole numbers written without a point,
     * otherwise a Double; null when the text is not a number.
     */
    public static Number string2Number(String s) {
        if (s == null) {
            return null;
        }
        String text = s.trim();
        BigDecimal n;
        try {
            n = new BigDecimal(text);
        } catch (NumberFormatException e) {
            return null;
        }
        if (text.matches("[-+]?\\d+")) {
            try {
                return n.intValueExact();
            } catch (ArithmeticException e) {
                try {
                    return n.longValueExact();
                } catch (ArithmeticException tooBig) {
                    return n.doubleValue();
                }
            }
        }
        return n.doubleValue();
    }

    /**
     * A Number as it is, a Boolean as 1 or 0, anything else read as text; what can't be read gives
     * null when returnNull is set, else 0.
     */
    public static Number objectToNumber(Object o, boolean returnNull) {
        if (o instanceof Number) {
            return (Number) o;
        }
        if (o instanceof Boolean) {
            return ((Boolean) o) ? 1 : 0;
        }
        Number n = o == null ? null : string2Number(o.toString());
        if (n == null && !returnNull) {
            return 0;
        }
        return n;
    }

    public static String objectToString(Object o) {
        return GeneralUtils.objectToString(o);
    }
}
