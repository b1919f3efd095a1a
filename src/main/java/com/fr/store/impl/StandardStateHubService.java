/*
 * Passes each call on to a Store or a Lock, always using this service's serviceName as the
 * namespace, so callers only pass keys. setStorage and setLock must be called before the matching
 * operations, because the fields start as null. Replacing a store or lock calls clean on the old
 * one when it supports that. The monitor reports entry counts through a StorageStatistics taken
 * from the store.
 */
package com.fr.store.impl;

import com.fr.serialization.Serializer;
import com.fr.store.CleanCapable;
import com.fr.store.Converter;
import com.fr.store.Lock;
import com.fr.store.ServiceMonitor;
import com.fr.store.StateHubService;
import com.fr.store.StorageStatistics;
import com.fr.store.Store;

import java.util.List;
import java.util.Set;

public class StandardStateHubService implements StateHubService {

    /**
     * Null until setStorage is called; every storage-backed method would throw
     * NullPointerException before then.
     */
    private Store storage = null;
    /**
     * Set only when the assigned store also implements StorageStatistics.
     */
    private StorageStatistics statistics = null;
    private Lock lock = null;
    private String serviceName;

    @Override
    public <T> void put(String key, T value, Serializer<T> serializer) throws Exception {
        storage.save(serviceName, key, value, serializer);
    }

    @Override
    public <T> T get(String key, Serializer<T> serializer) throws Exception {
        return (T) storage.get(serviceName, key, serializer);
    }

    @Override
    public void put(String key, Object value) throws Exception {
        storage.save(serviceName, key, value);
    }

    @Override
    public <T> void put(String key, T value, Serializer<T> serializer, int timeout) throws Exception {
        // The int timeout widens to the long expire parameter of Store.save.
        storage.save(serviceName, key, value, serializer, timeout);
    }

    @Override
    public void put(String key, Object value, int timeout) throws Exception {
        storage.save(serviceName, key, value, timeout);
    }

    @Override
    public void delete(String key) throws Exception {
        storage.delete(serviceName, key);
    }

    @Override
    public void deleteAlias(String alias) throws Exception {
        storage.deleteAlias(serviceName, alias);
    }


    @Override
    public <T> T get(String key) throws Exception {
        return (T) storage.get(serviceName, key);
    }

    @Override
    public <T, U> void put(String key, T value, Converter<U> convertor) throws Exception {
        storage.save(serviceName, key, value, convertor);
    }

    @Override
    public <T> void put(String key, T value, final String[] alias) throws Exception {
        // Wraps the fixed alias array in a converter that ignores the value, so the store's alias
        // path is reused unchanged.
        storage.save(serviceName, key, value, new Converter() {
            @Override
            public String[] createAlias(Object value) {
                return alias;
            }
        });
    }

    @Override
    public <T, U> void put(String key, T value, Converter<U> convertor, long expire) throws Exception {
        storage.save(serviceName, key, value, convertor, expire);
    }

    @Override
    public List<Object> getAlias(String alias) throws Exception {
        return storage.getAlias(serviceName, alias);
    }

    @Override
    public boolean setIfNotExist(String key, Object value) {
        return lock.setIfNotExist(serviceName, key, value);
    }

    @Override
    public boolean deleteLock(String key) {
        return lock.deleteLock(serviceName, key);
    }

    @Override
    public Set<String> keysOfSameAlias(String alias) throws Exception {
        return storage.groupOfSameAlias(serviceName, alias);
    }

    @Override
    public Set<String> aliasesOfKey(String key) throws Exception {
        return storage.aliasesOfKey(serviceName, key);
    }

    @Override
    public ServiceMonitor getMonitor() {
        // The monitor reads the statistics field on each call, so it reflects a store set after
        // the monitor was created and reports 0 while none is set.
        return new ServiceMonitor() {
            @Override
            public long getStateCount() {
                if (statistics == null) {
                    return 0;
                }
                return statistics.getCount(serviceName);
            }
        };
    }

    public void setStorage(Store storage) {
        if (storage == null) {
            throw new RuntimeException("storage must be not null");
        }
        // The old store is cleaned before it is replaced; for MemoryStore this interrupts its
        // cleaner thread.
        if (this.storage != null && this.storage instanceof CleanCapable) {
            ((CleanCapable) this.storage).clean();
        }
        // The previous statistics source is cleaned too, since it may differ from the old store
        // object.
        if (statistics != null && statistics instanceof CleanCapable) {
            ((CleanCapable) statistics).clean();
        }
        this.storage = storage;
        // A new store that does not provide statistics leaves none, so the monitor reports 0.
        statistics = storage instanceof StorageStatistics ? (StorageStatistics) storage : null;
    }

    @Override
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setLock(Lock lock) {
        if (lock == null) {
            throw new RuntimeException("lock must be not null");
        }
        // A replaced lock that supports cleaning is cleaned before the new one is assigned.
        if (this.lock != null && this.lock instanceof CleanCapable) {
            ((CleanCapable) this.lock).clean();
        }
        this.lock = lock;
    }
}
