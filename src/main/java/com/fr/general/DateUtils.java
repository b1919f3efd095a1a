/*
 * Reads dates from text: the usual written forms, and whole numbers in the form yyyyMMdd.
 */
package com.fr.general;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    private static final String[] PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd", "HH:mm:ss"
    };

    /**
     * The date a text is written in one of the usual forms; when it is in none of them, null if
     * returnNull is set, else an IllegalArgumentException.
     */
    public static Date string2Date(String str, boolean returnNull) {
        String text = str == null ? "" : str.trim();
        for (String pattern : PATTERNS) {
            Date date = parse(text, pattern);
            if (date != null) {
                return date;
            }
        }
        if (returnNull) {
            return null;
        }
        throw new IllegalArgumentException(str + " is not a date");
    }

    /**
     * The date of a whole number written yyyyMMdd, such as 20240131.
     */
    public static Date IntegerForm2Date(String str) throws ParseException {
        String text = str == null ? "" : str.trim();
        Date date = text.length() == 8 ? parse(text, "yyyyMMdd") : null;
        if (date == null) {
            throw new ParseException(str + " is not in the form yyyyMMdd", 0);
        }
        return date;
    }

    private static Date parse(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text, position);
        return position.getIndex() == text.length() ? date : null;
    }
}
