/*
 * A plug-in point that supplies the URL of the site kinds it matches, ahead of the cloud config.
 */
package com.fr.stable.fun;

public interface SiteTransformer {

    boolean match(String kind);

    String transform(String kind);
}
