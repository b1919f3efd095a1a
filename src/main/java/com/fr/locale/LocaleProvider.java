/*
 * Looks up localized texts of one bundle held by Inter.
 */
package com.fr.locale;

import com.fr.general.GeneralContext;
import com.fr.general.Inter;

import java.util.Locale;
import java.util.Map;

public class LocaleProvider {

    private final String baseName;

    public LocaleProvider(String baseName) {
        this.baseName = baseName;
    }

    /**
     * The text of a key in the program's language, or the key itself when there is none.
     */
    public String getLocText(String key) {
        return getLocText(key, GeneralContext.getLocale());
    }

    /**
     * The text of a key in a language, or the key itself when there is none.
     */
    public String getLocText(String key, Locale locale) {
        String value = getEntireKV(locale).get(key);
        return value == null ? key : value;
    }

    public Map<String, String> getEntireKV(Locale locale) {
        return Inter.getInstance().getBundle(baseName, locale);
    }
}
