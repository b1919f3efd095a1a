/*
 * Forwards every StateHubService call unchanged to an inner service that can be swapped at
 * runtime. StateHubManager hands these wrappers out and, on reset, replaces the inner service.
 * Holders of a wrapper therefore move to the new store and lock without asking for a new service.
 */
package com.fr.store;

import com.fr.serialization.Serializer;

import java.util.List;
import java.util.Set;

public class StateHubServiceWrapper implements StateHubService {
    /**
     * Not final; each call reads it afresh, so a call made after setService reaches the new
     * service.
     */
    private StateHubService service;

    /**
     * The service is not checked, so a null one fails only on the first forwarded call.
     */
    public StateHubServiceWrapper(StateHubService service) {
        this.service = service;
    }

    /**
     * Called by StateHubManager.reset; the wrapper keeps no reference to the replaced service.
     */
    public void setService(StateHubService service) {
        this.service = service;
    }

    @Override
    public <T> void put(String key, T value, Serializer<T> serializer) throws Exception {
        service.put(key, value, serializer);
    }

    @Override
    public <T> T get(String key, Serializer<T> serializer) throws Exception {
        return service.get(key, serializer);
    }

    @Override
    public void put(String key, Object value) throws Exception {
        service.put(key, value);
    }

    @Override
    public <T> void put(String key, T value, Serializer<T> serializer, int expireTime) throws Exception {
        service.put(key, value, serializer, expireTime);
    }

    @Override
    public void put(String key, Object value, int expireTime) throws Exception {
        service.put(key, value, expireTime);
    }

    @Override
    public void delete(String key) throws Exception {
        service.delete(key);
    }

    @Override
    public void deleteAlias(String alias) throws Exception {
        service.deleteAlias(alias);
    }

    @Override
    public <T> T get(String key) throws Exception {
        return service.get(key);
    }

    @Override
    public <T, U> void put(String key, T value, Converter<U> converter) throws Exception {
        service.put(key, value, converter);
    }

    @Override
    public <T> void put(String key, T value, String[] alias) throws Exception {
        service.put(key, value, alias);
    }

    @Override
    public <T, U> void put(String key, T value, Converter<U> converter, long expireTime) throws Exception {
        service.put(key, value, converter, expireTime);
    }

    @Override
    public List<Object> getAlias(String key) throws Exception {
        return service.getAlias(key);
    }

    @Override
    public boolean setIfNotExist(String key, Object o) {
        return service.setIfNotExist(key, o);
    }

    @Override
    public boolean deleteLock(String key) {
        return service.deleteLock(key);
    }

    @Override
    public Set<String> keysOfSameAlias(String aliasWithPath) throws Exception {
        return service.keysOfSameAlias(aliasWithPath);
    }

    @Override
    public Set<String> aliasesOfKey(String key) throws Exception {
        return service.aliasesOfKey(key);
    }

    /**
     * Sets the lock on the current inner service only; a later reset installs a new service with
     * the manager's lock, so this setting does not survive.
     */
    @Override
    public void setLock(Lock lock) {
        service.setLock(lock);
    }

    /**
     * Returns the current inner service's monitor; a monitor fetched before a reset belongs to the
     * replaced service.
     */
    @Override
    public ServiceMonitor getMonitor() {
        return service.getMonitor();
    }

    @Override
    public void setServiceName(String serviceName) {
        service.setServiceName(serviceName);
    }

    /**
     * As with setLock, the store reaches only the current inner service.
     */
    @Override
    public void setStorage(Store storage) {
        service.setStorage(storage);
    }
}
