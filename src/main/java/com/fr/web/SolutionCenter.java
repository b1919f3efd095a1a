/*
 * Finds a hint for an error message: the bundle com/fr/web/solutions maps a text the message may
 * contain (compared ignoring case) to what the user can do about it, per language.
 */
package com.fr.web;

import com.fr.stable.StringUtils;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class SolutionCenter {

    private static final SolutionCenter INSTANCE = new SolutionCenter();

    public static SolutionCenter getInstance() {
        return INSTANCE;
    }

    /**
     * The hint of the first known text the message contains, or the empty string.
     */
    public String findSolution(String message, Locale locale) {
        if (StringUtils.isEmpty(message)) {
            return StringUtils.EMPTY;
        }
        ResourceBundle bundle;
        try {
            bundle = ResourceBundle.getBundle("com.fr.web.solutions", locale,
                    ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
        } catch (MissingResourceException e) {
            return StringUtils.EMPTY;
        }
        String text = message.toLowerCase(Locale.ROOT);
        for (String key : bundle.keySet()) {
            if (text.contains(key.toLowerCase(Locale.ROOT))) {
                return bundle.getString(key);
            }
        }
        return StringUtils.EMPTY;
    }
}
