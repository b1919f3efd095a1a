package com.fr.general;

import com.fr.stable.BuildContext;
import com.fr.stable.StringUtils;

import java.io.InputStream;
import java.util.Properties;

public class GeneralUtils {

    /**
     * null gives the empty string; anything else its toString.
     */
    public static String objectToString(Object o) {
        return o == null ? StringUtils.EMPTY : o.toString();
    }

    /**
     * The BUILD_NO property of the build file at BuildContext's path, or the empty string when no
     * path is set or the file cannot be read.
     */
    public static String readBuildNO() {
        String path = BuildContext.getBuildFilePath();
        if (path == null) {
            return StringUtils.EMPTY;
        }
        try (InputStream in = GeneralUtils.class.getResourceAsStream(path)) {
            if (in == null) {
                return StringUtils.EMPTY;
            }
            Properties properties = new Properties();
            properties.load(in);
            return properties.getProperty("BUILD_NO", StringUtils.EMPTY);
        } catch (Exception e) {
            return StringUtils.EMPTY;
        }
    }
}
