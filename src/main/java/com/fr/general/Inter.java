/*
 * Holds the program's translations: the locale bundles under com/fr/locale, loaded once per bundle
 * and language. A language without its own file gets the English base file.
 */
package com.fr.general;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

public class Inter {

    /** Texts of the server side, e.g. its error pages. */
    public static final String ENGINE_BUNDLE = "com.fr.locale.engine";

    /** Texts shown by the web client, e.g. its toolbar buttons. */
    public static final String CLIENT_BUNDLE = "com.fr.locale.client";

    private static final Inter INSTANCE = new Inter();

    private final Map<String, Map<String, String>> bundles = new ConcurrentHashMap<String, Map<String, String>>();

    private Inter() {
        getBundle(ENGINE_BUNDLE, GeneralContext.getLocale());
        getBundle(CLIENT_BUNDLE, GeneralContext.getLocale());
    }

    public static Inter getInstance() {
        return INSTANCE;
    }

    /**
     * All keys and texts of a bundle in a language.
     */
    public Map<String, String> getBundle(String baseName, Locale locale) {
        return bundles.computeIfAbsent(baseName + "_" + locale, k -> load(baseName, locale));
    }

    private static Map<String, String> load(String baseName, Locale locale) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            ResourceBundle bundle = ResourceBundle.getBundle(baseName, locale,
                    ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
            for (String key : bundle.keySet()) {
                map.put(key, bundle.getString(key));
            }
        } catch (MissingResourceException ignored) {
            // no file for this bundle: it has no texts
        }
        return Collections.unmodifiableMap(map);
    }
}
