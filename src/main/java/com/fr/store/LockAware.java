/*
 * Something that is given the lock it uses.
 */
package com.fr.store;

public interface LockAware {

    void setLock(Lock lock);
}
