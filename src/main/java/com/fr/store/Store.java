/*
 * Declares a state storage device addressed by group and key, with saves that may take a
 * serializer, a converter or an expiry time, plus alias lookups. StateHubManager hands one store
 * to every state service it builds.
 */
package com.fr.store;

import com.fr.serialization.Serializer;
import com.fr.stable.fun.mark.Immutable;

import java.util.List;
import java.util.Set;

/**
 * 状态存储设备。
 */
public interface Store extends Immutable {
    String MARK_STRING = "Store";
    int CURRENT_LEVEL = 1;

    void save(String group, String key, Object value) throws Exception;

    void save(String group, String key, Object value, Serializer serializer) throws Exception;

    void save(String group, String key, Object value, long expireTime) throws Exception;

    void save(String group, String key, Object value, Serializer serializer, long expireTime) throws Exception;

    /**
     * delete and deleteAlias, unlike the other operations, declare no checked exception.
     */
    void delete(String group, String key);

    void deleteAlias(String group, String alias);

    void save(String group, String key, Object value, Converter converter) throws Exception;

    void save(String group, String key, Object value, Converter converter, long expireTime) throws Exception;

    List<Object> getAlias(String group, String key) throws Exception;

    Object get(String group, String key) throws Exception;

    Object get(String group, String key, Serializer serializer) throws Exception;

    Set<String> groupOfSameAlias(String group, String aliasWithPath)throws Exception;

    Set<String> aliasesOfKey(String group, String key)throws Exception;
}
