/*
 * Hands out the text providers: the server's own texts and the web client's.
 */
package com.fr.locale;

import com.fr.general.Inter;

public class InterProviderFactory {

    private static final LocaleProvider PROVIDER = new LocaleProvider(Inter.ENGINE_BUNDLE);

    private static final LocaleProvider CLIENT_PROVIDER = new LocaleProvider(Inter.CLIENT_BUNDLE);

    public static LocaleProvider getProvider() {
        return PROVIDER;
    }

    public static LocaleProvider getClientProvider() {
        return CLIENT_PROVIDER;
    }
}
