/*
 * Hands out the store and the lock of one way of running, for a store type name.
 */
package com.fr.store;

public interface ComponentSelector {

    Store selectStore(String type);

    Lock selectLock(String type);
}
