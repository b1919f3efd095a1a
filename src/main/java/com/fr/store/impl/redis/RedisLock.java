/*
 * Lock shared through Redis: one key per service and key, taken with SET NX and released with DEL.
 */
package com.fr.store.impl.redis;

import com.fr.store.Lock;
import com.fr.store.impl.redis.accessor.FineJedis;

public class RedisLock implements Lock {

    private static final String LOCK_PREFIX = "state_lock:";

    @Override
    public boolean setIfNotExist(String service, String key, Object value) {
        final String lockKey = lockKey(service, key);
        return RedisTemplate.getInstance().execute(holder -> ((FineJedis) holder.getResource()).setnx(lockKey, String.valueOf(value)));
    }

    @Override
    public boolean deleteLock(String service, String key) {
        final String lockKey = lockKey(service, key);
        return RedisTemplate.getInstance().execute(holder -> ((FineJedis) holder.getResource()).del(lockKey) > 0);
    }

    private String lockKey(String service, String key) {
        return LOCK_PREFIX + service + "^" + key;
    }
}
