/*
 * Lock kept in this JVM: one holder per service and key until the lock is deleted.
 */
package com.fr.store.impl;

import com.fr.store.Lock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MemoryLock implements Lock {

    private final Map<String, Map<String, Object>> locks = new ConcurrentHashMap<String, Map<String, Object>>();

    @Override
    public boolean setIfNotExist(String service, String key, Object value) {
        Map<String, Object> held = locks.computeIfAbsent(service, s -> new ConcurrentHashMap<String, Object>());
        return held.putIfAbsent(key, value == null ? Boolean.TRUE : value) == null;
    }

    @Override
    public boolean deleteLock(String service, String key) {
        Map<String, Object> held = locks.get(service);
        return held != null && held.remove(key) != null;
    }
}
