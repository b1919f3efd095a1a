/*
 * Where the build properties resource lies on the class path; set when the basic module starts.
 */
package com.fr.stable;

public class BuildContext {

    private static volatile String buildFilePath;

    public static void setBuildFilePath(String path) {
        buildFilePath = path;
    }

    public static String getBuildFilePath() {
        return buildFilePath;
    }
}
