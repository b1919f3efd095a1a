/*
 * Declares the keyed storage operations a named state service offers, with optional serializers,
 * converters, expiry times and aliases. Its inherited setters for name, store and lock are what
 * StateHubManager uses to bind each service.
 */
package com.fr.store;

import com.fr.serialization.Serializer;

import java.util.List;
import java.util.Set;

/**
 * 状态仓库服务。
 */
public interface StateHubService extends StorageAware, ServiceNameAware, LockAware, MonitorSupport {

    <T> void put(String key, T value, Serializer<T> serializer) throws Exception;

    <T> T get(String key, Serializer<T> serializer) throws Exception;

    void put(String key, Object value) throws Exception;

    <T> void put(String key, T value, Serializer<T> serializer, int expireTime) throws Exception;

    void put(String key, Object value, int expireTime) throws Exception;

    void delete(String key) throws Exception;

    void deleteAlias(String alias) throws Exception;

    <T> T get(String key) throws Exception;

    @Deprecated
    <T, U> void put(String key, T value, Converter<U> converter) throws Exception;

    <T> void put(String key, T value, String[] alias) throws Exception;

    <T, U> void put(String key, T value, Converter<U> converter, long expireTime) throws Exception;

    List<Object> getAlias(String key) throws Exception;

    /**
     * Returns a boolean instead of throwing, unlike most operations here.
     */
    boolean setIfNotExist(String key, Object o);

    boolean deleteLock(String key);

    Set<String> keysOfSameAlias(String aliasWithPath) throws Exception;

    Set<String> aliasesOfKey(String key) throws Exception;
}
