/*
 * Something that is given the store it works on.
 */
package com.fr.store;

public interface StorageAware {

    void setStorage(Store storage);
}
