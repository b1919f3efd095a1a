/*
 * Keeps state in memory, grouped by service name, with two optional extras per entry: an expiry
 * record and a set of aliases. The save overloads all write the value first and then add expiry or
 * alias bookkeeping. get and getAlias check expiry before returning a value. delete and
 * deleteAlias keep the two alias indexes in step. An inner thread type can sweep expired entries,
 * and clean interrupts it.
 */
package com.fr.store.impl;

import com.fr.serialization.Serializer;
import com.fr.store.CacheKey;
import com.fr.store.CleanCapable;
import com.fr.store.Converter;
import com.fr.store.StateProcessor;
import com.fr.store.StorageStatistics;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class MemoryStore extends AbstractStore implements CleanCapable, StorageStatistics {
    /**
     * service -> key -> stored value; the inner maps are created on first save for a service.
     */
    private Map<String, Map<String, Object>> storage = new ConcurrentHashMap<String, Map<String, Object>>();
    /**
     * service -> key -> expiry record; only keys saved with an expire value appear here.
     */
    private Map<String, Map<String, CacheKey>> expireKeyManager = new ConcurrentHashMap<String, Map<String, CacheKey>>();
    /**
     * service -> alias -> keys carrying that alias; the reverse of keyAliasIndex.
     */
    private Map<String, Map<String, Set<String>>> aliasKeyIndex = new ConcurrentHashMap<String, Map<String, Set<String>>>();
    /**
     * service -> key -> its aliases; delete uses it to find which alias sets still list a removed
     * key.
     */
    private Map<String, Map<String, Set<String>>> keyAliasIndex = new ConcurrentHashMap<String, Map<String, Set<String>>>();
    private Thread cleanThread = new CheckStateThread(MemoryStore.class.getName() + " state clean Thread");

    public MemoryStore() {
        cleanThread.start();
    }

    /**
     * Interrupting the cleaner makes its run loop exit: an interrupt during sleep, or one set
     * before the next sleep, raises InterruptedException, which breaks the loop.
     */
    public void clean() {
        if (!cleanThread.isInterrupted()) {
            cleanThread.interrupt();
        }
    }

    @Override
    public long getCount(String service) {
        // Counts every entry in the service's map, including ones whose expiry has passed but that
        // have not been deleted yet.
        Map<String, Object> map = storage.get(service);
        if (map == null) {
            return 0;
        }
        return map.size();
    }

    @Override
    public void save(String service, String key, Object value) throws Exception {
        Map<String, Object> map = storage.get(service);
        if (map == null) {
            // Double-checked creation: the second lookup under the lock stops two threads from
            // each installing a map for the same new service, which would lose one thread's
            // values.
            synchronized (this) {
                map = storage.get(service);
                if (map == null) {
                    map = new ConcurrentHashMap<String, Object>();
                    storage.put(service, map);
                }
            }
        }
        map.put(key, value);
    }

    /**
     * The serializer is not used; the object is stored as it is, without conversion.
     */
    public void save(String service, String key, Object value, Serializer serializer) throws Exception {
        save(service, key, value);
    }


    /**
     * Stores the value, then records a CacheKey built from the expire value and the current time
     * in milliseconds; saving again under the same key replaces that record.
     */
    @Override
    public void save(String rootPath, String key, Object object, long expire) throws Exception {
        save(rootPath, key, object);
        Map<String, CacheKey> expirePaths = expireKeyManager.get(rootPath);
        if (expirePaths == null) {
            synchronized (this) {
                expirePaths = expireKeyManager.get(rootPath);
                if (expirePaths == null) {
                    expirePaths = new ConcurrentHashMap<String, CacheKey>();
                    expireKeyManager.put(rootPath, expirePaths);
                }
            }
        }
        expirePaths.put(key, new CacheKey(expire, System.currentTimeMillis()));
    }

    @Override
    public void save(String rootPath, String key, Object object, Serializer serializer, long expire) throws Exception {
        save(rootPath, key, object, expire);
    }

    @Override
    public void delete(String service, String key) {
        Map<String, Object> map = storage.get(service);
        if (map != null) {
            map.remove(key);
        }
        Map<String, CacheKey> expirePaths = expireKeyManager.get(service);
        if (expirePaths != null) {
            expirePaths.remove(key);
        }
        Map<String, Set<String>> keyAliases = keyAliasIndex.get(service);
        if (keyAliases != null) {
            // Removing the key's alias set first gives the exact aliases whose reverse sets still
            // hold this key.
            Set<String> aliases = keyAliases.remove(key);
            if (aliases != null) {
                for (String alias : aliases) {
                    Map<String, Set<String>> aliasKeys = aliasKeyIndex.get(service);
                    if (aliasKeys != null) {
                        Set<String> keys = aliasKeys.get(alias);
                        if (keys != null) {
                            keys.remove(key);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void deleteAlias(String service, String alias) {
        // Removing the alias entry before deleting its keys means each delete call no longer finds
        // this alias. Example: k1 with aliases a and b; deleteAlias("a") drops a, then delete(k1)
        // removes k1 from b's set.
        Map<String, Set<String>> aliasKeys = aliasKeyIndex.get(service);
        if (aliasKeys != null) {
            Set<String> keys = aliasKeys.remove(alias);
            if (keys != null) {
                for (String key : keys) {
                    delete(service, key);
                }
            }
        }
    }

    @Override
    public void save(String rootPath, String key, Object object, Converter converter) throws Exception {
        // The converter is needed to compute aliases, so a null one fails before anything is
        // stored.
        if (converter == null) {
            throw new NullPointerException("covert cannot be null");
        }
        // Aliases are computed before the value is saved; if createAlias throws, nothing is
        // stored.
        String[] aliases = converter.createAlias(object);
        save(rootPath, key, object);
        // Without aliases this acts as a plain save, and no index entries are created.
        if (aliases == null || aliases.length <= 0) {
            return;
        }
        Map<String, Set<String>> keyAlias = keyAliasIndex.get(rootPath);
        if (keyAlias == null) {
            synchronized (this) {
                keyAlias = keyAliasIndex.get(rootPath);
                if (keyAlias == null) {
                    keyAlias = new ConcurrentHashMap<String, Set<String>>();
                    keyAliasIndex.put(rootPath, keyAlias);
                }
            }
        }
        Set<String> keyAliases = keyAlias.get(key);
        if (keyAliases == null) {
            synchronized (this) {
                keyAliases = keyAlias.get(key);
                if (keyAliases == null) {
                    keyAliases = new CopyOnWriteArraySet<String>();
                    keyAlias.put(key, keyAliases);
                }
            }
        }
        // Example: key k1 with aliases a and b gives keyAliasIndex[root][k1] = {a, b}, then the
        // next loop adds k1 to aliasKeyIndex[root][a] and [b].
        for (String alias : aliases) {
            if (!keyAliases.contains(alias)) {
                keyAliases.add(alias);
            }
        }
        // The outer map is looked up on each pass, but it is created at most once per service
        // under the lock.
        for (String alias : aliases) {
            Map<String, Set<String>> aliasKeys = aliasKeyIndex.get(rootPath);
            if (aliasKeys == null) {
                synchronized (this) {
                    aliasKeys = aliasKeyIndex.get(rootPath);
                    if (aliasKeys == null) {
                        aliasKeys = new ConcurrentHashMap<String, Set<String>>();
                        aliasKeyIndex.put(rootPath, aliasKeys);
                    }
                }
            }
            // This local shadows the aliasKeyIndex field and holds the set of keys for one alias.
            Set<String> aliasKeyIndex = aliasKeys.get(alias);
            if (aliasKeyIndex == null) {
                synchronized (this) {
                    aliasKeyIndex = aliasKeys.get(alias);
                    if (aliasKeyIndex == null) {
                        aliasKeyIndex = new CopyOnWriteArraySet<String>();
                        aliasKeys.put(alias, aliasKeyIndex);
                    }
                }
            }
            if (!aliasKeyIndex.contains(key)) {
                aliasKeyIndex.add(key);
            }
        }
    }

    @Override
    public void save(String rootPath, String key, Object object, Converter converter, long expire) throws Exception {
        // Alias indexing runs before the expiry record is written, so the record is stored only if
        // the aliased save succeeded.
        save(rootPath, key, object, converter);
        Map<String, CacheKey> expirePaths = expireKeyManager.get(rootPath);
        if (expirePaths == null) {
            synchronized (this) {
                expirePaths = expireKeyManager.get(rootPath);
                if (expirePaths == null) {
                    expirePaths = new ConcurrentHashMap<String, CacheKey>();
                    expireKeyManager.put(rootPath, expirePaths);
                }
            }
        }
        expirePaths.put(key, new CacheKey(expire, System.currentTimeMillis()));
    }

    @Override
    public Set<String> groupOfSameAlias(String service, String alias) throws Exception {
        return getMembers(alias, aliasKeyIndex.get(service));
    }


    @Override
    public Set<String> aliasesOfKey(String service, String key) throws Exception {
        return getMembers(key, keyAliasIndex.get(service));
    }

    /**
     * Returns an empty new HashSet when the service or key is unknown, and otherwise returns the
     * index's own set.
     */
    private Set<String> getMembers(String key, Map<String, Set<String>> map) {
        if (map == null) {
            return new HashSet<String>();
        }
        Set set = map.get(key);
        if (set == null) {
            return new HashSet<String>();
        }
        return set;
    }

    @Override
    public Object get(String service, String key) throws Exception {
        // Only keys saved with an expiry are checked. An expired key reads as null but stays
        // stored until it is deleted; a live one has update called on its record.
        Map<String, CacheKey> expirePaths = expireKeyManager.get(service);
        if (expirePaths != null) {
            CacheKey cacheKey = expirePaths.get(key);
            if (cacheKey != null) {
                if (cacheKey.isExpire()) {
                    return null;
                }
                cacheKey.update();
            }
        }
        Map<String, Object> map = storage.get(service);
        if (map == null) {
            return null;
        }
        return map.get(key);
    }

    public Object get(String service, String key, Serializer serializer) throws Exception {
        return get(service, key);
    }

    /**
     * Cleaner thread whose loop sleeps, then removes expired entries, repeating until it is
     * interrupted.
     */
    class CheckStateThread extends Thread implements StateProcessor {
        /**
         * 5 * 60 * 1000 = 300000 milliseconds between sweeps.
         */
        private int fiveMinutes = 5 * 60 * 1000;

        public CheckStateThread(String name) {
            super(name);
        }

        public void removeExpireState() {
            // Expired keys are collected first and deleted in a second pass, so the loop does not
            // remove entries from the maps it is iterating.
            List<UniqueKey> uniqueKeys = new LinkedList<UniqueKey>();
            for (Map.Entry<String, Map<String, CacheKey>> entry : expireKeyManager.entrySet()) {
                String service = entry.getKey();
                Map<String, CacheKey> map = entry.getValue();
                for (Map.Entry<String, CacheKey> path : map.entrySet()) {
                    if (path.getValue().isExpire()) {
                        uniqueKeys.add(new UniqueKey(service, path.getKey()));
                    }
                }
            }
            for (UniqueKey key : uniqueKeys) {
                delete(key.service, key.key);
            }
        }

        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(fiveMinutes);
                    removeExpireState();
                } catch (InterruptedException e) {
                    break;
                } catch (Throwable e) {
                    // keep the cleaner alive on unexpected errors
                }
            }
        }
    }

    /**
     * Pairs a service with a key so one sweep can collect expired entries from every service.
     */
    private class UniqueKey {
        public UniqueKey(String service, String key) {
            this.service = service;
            this.key = key;
        }

        String service;
        String key;
    }

    @Override
    public List<Object> getAlias(String service, String alias) throws Exception {
        // Returns null, not an empty list, when the service or alias has no index.
        Map<String, Set<String>> group = aliasKeyIndex.get(service);
        if (group == null) {
            return null;
        }
        Set<String> keys = group.get(alias);
        if (keys == null) {
            return null;
        }
        List<Object> list = new LinkedList<Object>();
        for (String key : keys) {
            // get is called twice per key; expired or missing keys are skipped, so the list can be
            // shorter than the alias's key set.
            if (get(service, key) != null) {
                list.add(get(service, key));
            }
        }
        return list;
    }

}
