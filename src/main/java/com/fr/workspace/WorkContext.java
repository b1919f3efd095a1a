/*
 * The current workspace: local by default, at the fr.workspace system property or the working
 * directory.
 */
package com.fr.workspace;

public class WorkContext {

    private static volatile Workspace current = new Workspace() {
        @Override
        public boolean isLocal() {
            return true;
        }

        @Override
        public String getPath() {
            return System.getProperty("fr.workspace", System.getProperty("user.dir"));
        }
    };

    public static Workspace getCurrent() {
        return current;
    }

    public static void switchTo(Workspace workspace) {
        current = workspace;
    }
}
