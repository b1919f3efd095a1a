/*
 * Fills a text template: each ${name} is replaced by the value of name in the map, or by nothing
 * when the map has no value for it.
 */
package com.fr.base;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TemplateUtils {

    private static final Pattern FIELD = Pattern.compile("\\$\\{([^}]+)}");

    /**
     * Reads the whole stream in the given charset, closes it and writes the filled text.
     */
    public static void dealWithTemplate(InputStream in, String charset, PrintWriter writer, Map<String, String> map) throws IOException {
        String text;
        try (InputStream input = in) {
            text = new String(input.readAllBytes(), charset);
        }
        Matcher m = FIELD.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String value = map == null ? null : map.get(m.group(1).trim());
            m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value));
        }
        m.appendTail(sb);
        writer.print(sb);
    }
}
