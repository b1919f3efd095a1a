/*
 * A sweeper that removes the expired states of a store.
 */
package com.fr.store;

public interface StateProcessor {

    void removeExpireState();
}
