/*
 * The writes the store queues in a Redis MULTI transaction; RedisTemplate runs them with EXEC.
 */
package com.fr.store.impl.redis.accessor;

import redis.clients.jedis.Transaction;

public class FineJedisTransaction {

    private final Transaction transaction;

    public FineJedisTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    public void hset(byte[] key, byte[] field, byte[] value) {
        transaction.hset(key, field, value);
    }

    public void hset(String key, String field, String value) {
        transaction.hset(key, field, value);
    }

    public void hdel(byte[] key, byte[] field) {
        transaction.hdel(key, field);
    }

    public void hdel(String key, String field) {
        transaction.hdel(key, field);
    }

    public void sadd(String key, String member) {
        transaction.sadd(key, member);
    }

    public void srem(String key, String member) {
        transaction.srem(key, member);
    }

    public void del(String key) {
        transaction.del(key);
    }
}
