/*
 * The Redis client calls the store and the lock make, each on a connection of the pool or cluster.
 */
package com.fr.store.impl.redis.accessor;

import redis.clients.jedis.UnifiedJedis;
import redis.clients.jedis.params.SetParams;

import java.util.Map;
import java.util.Set;

public class FineJedis {

    private final UnifiedJedis jedis;

    public FineJedis(UnifiedJedis jedis) {
        this.jedis = jedis;
    }

    public long hlen(String key) {
        return jedis.hlen(key);
    }

    public String hget(String key, String field) {
        return jedis.hget(key, field);
    }

    public byte[] hget(byte[] key, byte[] field) {
        return jedis.hget(key, field);
    }

    public Map<String, String> hgetAll(String key) {
        return jedis.hgetAll(key);
    }

    public Set<String> smembers(String key) {
        return jedis.smembers(key);
    }

    /**
     * SET key value NX: true only if the key did not exist.
     */
    public boolean setnx(String key, String value) {
        return jedis.set(key, value, SetParams.setParams().nx()) != null;
    }

    public long del(String key) {
        return jedis.del(key);
    }
}
