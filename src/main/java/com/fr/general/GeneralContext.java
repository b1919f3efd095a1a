/*
 * Settings shared by the whole program: the language the program speaks when none is asked for.
 */
package com.fr.general;

import java.util.Locale;

public class GeneralContext {

    private static volatile Locale locale = Locale.getDefault();

    public static Locale getLocale() {
        return locale;
    }

    public static void setLocale(Locale locale) {
        GeneralContext.locale = locale;
    }
}
