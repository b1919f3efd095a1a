/*
 * File and stream helpers: recursive delete, and reading a whole stream as UTF-8 text.
 */
package com.fr.general;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class CommonIOUtils {

    /**
     * Deletes a file, or a directory with all it holds; true when nothing is left.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * Reads the stream to its end as UTF-8 and closes it.
     */
    public static String inputStream2String(InputStream in) throws IOException {
        try (InputStream input = in) {
            return new String(input.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
