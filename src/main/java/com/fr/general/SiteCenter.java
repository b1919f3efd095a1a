/*
 * Base of the lookup that turns a kind of site (help, forum, update...) into its URL.
 */
package com.fr.general;

public abstract class SiteCenter {

    /**
     * The URL for the kind, or null when none is known.
     */
    public abstract String acquireUrlByKind(String kind);

    /**
     * The URL for the kind, or originValue when none is known.
     */
    public abstract String acquireUrlByKind(String kind, String originValue);
}
