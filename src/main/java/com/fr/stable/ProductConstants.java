/*
 * Product-wide constants; WEB_APP_NAME is filled from the servlet context path at start.
 */
package com.fr.stable;

public class ProductConstants {

    public static final String VERSION = "10.0";

    public static final String COMPANY_NAME = "Report Server";

    public static final String HISTORY = "2000-2026";

    public static final Branch BRANCH = Branch.STABLE;

    public static String WEB_APP_NAME = null;

    public enum Branch {
        STABLE;

        /**
         * The query part that names this branch, as "&branch=stable".
         */
        public String toHttpQuery() {
            return "&branch=" + name().toLowerCase();
        }
    }
}
