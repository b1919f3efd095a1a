package com.fr.stable;

import java.io.File;

public class CommonUtils {

    /**
     * Joins path parts with the file separator, skipping empty parts; ("/a", "b", "c") gives
     * "/a/b/c" on Unix.
     */
    public static String pathJoin(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (StringUtils.isEmpty(part)) {
                continue;
            }
            if (sb.length() > 0 && !part.startsWith("/") && !part.startsWith(File.separator)
                    && sb.charAt(sb.length() - 1) != '/' && !sb.toString().endsWith(File.separator)) {
                sb.append(File.separator);
            }
            sb.append(part);
        }
        return sb.toString();
    }
}
