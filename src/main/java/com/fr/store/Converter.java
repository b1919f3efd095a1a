/*
 * Gives the aliases under which a stored value can also be found.
 */
package com.fr.store;

public interface Converter<T> {

    /**
     * @return the aliases of the value, or null/empty for none
     */
    String[] createAlias(T value);
}
