/*
 * Stand-alone components: a MemoryStore and a MemoryLock, whatever the store type.
 */
package com.fr.store.impl;

import com.fr.store.ComponentSelector;
import com.fr.store.Lock;
import com.fr.store.Store;

public class StandAloneSelector implements ComponentSelector {

    @Override
    public Store selectStore(String type) {
        return new MemoryStore();
    }

    @Override
    public Lock selectLock(String type) {
        return new MemoryLock();
    }
}
