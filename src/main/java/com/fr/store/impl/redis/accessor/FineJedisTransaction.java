/*
 * The writes the store queues during one call; RedisTemplate runs them together when the call
 * returns, so the reads of the call see the state before them.
 */
package com.fr.store.impl.redis.accessor;

import redis.clients.jedis.PipeliningBase;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class FineJedisTransaction {

    private final List<Consumer<PipeliningBase>> writes = new ArrayList<>();

    public void hset(byte[] key, byte[] field, byte[] value) {
        writes.add(target -> target.hset(key, field, value));
    }

    public void hset(String key, String field, String value) {
        writes.add(target -> target.hset(key, field, value));
    }

    public void hdel(byte[] key, byte[] field) {
        writes.add(target -> target.hdel(key, field));
    }

    public void hdel(String key, String field) {
        writes.add(target -> target.hdel(key, field));
    }

    public void sadd(String key, String member) {
        writes.add(target -> target.sadd(key, member));
    }

    public void srem(String key, String member) {
        writes.add(target -> target.srem(key, member));
    }

    public void del(String key) {
        writes.add(target -> target.del(key));
    }

    public boolean isEmpty() {
        return writes.isEmpty();
    }

    /**
     * Hands the queued writes, in order, to a MULTI transaction or a pipeline.
     */
    public void writeTo(PipeliningBase target) {
        writes.forEach(write -> write.accept(target));
    }
}
