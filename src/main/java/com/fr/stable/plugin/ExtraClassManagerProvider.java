/*
 * The plug-in manager's view of the extra classes plug-ins contribute, grouped by tag.
 */
package com.fr.stable.plugin;

import java.util.Set;

public interface ExtraClassManagerProvider {

    /**
     * Every object contributed under the tag; empty when there is none.
     */
    <T> Set<T> getArray(String tag);
}
