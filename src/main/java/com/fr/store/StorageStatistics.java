/*
 * A store that can count the entries of one service.
 */
package com.fr.store;

public interface StorageStatistics {

    long getCount(String service);
}
