/*
 * A lock per service and key: the first holder to set a key gets it, later ones are refused until
 * the lock is deleted.
 */
package com.fr.store;

public interface Lock {

    /**
     * @return true if the key was free and is now held with this value
     */
    boolean setIfNotExist(String service, String key, Object value);

    /**
     * @return true if a held key was released
     */
    boolean deleteLock(String service, String key);
}
