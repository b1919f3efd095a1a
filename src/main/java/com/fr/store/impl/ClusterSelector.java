/*
 * Maps a store type name to a Redis-backed store or lock. The name is parsed with
 * Server.fromString, and only REDIS and REDIS_CLUSTER are accepted; any other type is rejected
 * with an IllegalArgumentException rather than returning null.
 */
package com.fr.store.impl;

import com.fr.detector.Server;
import com.fr.store.ComponentSelector;
import com.fr.store.Lock;
import com.fr.store.Store;
import com.fr.store.impl.redis.RedisLock;
import com.fr.store.impl.redis.RedisStore;

public class ClusterSelector implements ComponentSelector {
    @Override
    public Store selectStore(String type) {
        // Both Redis variants share the same store class, so one check covers standalone and
        // cluster setups.
        if (Server.REDIS == Server.fromString(type) || Server.REDIS_CLUSTER == Server.fromString(type)) {
            return new RedisStore();
        }
        throw new IllegalArgumentException("current version does not support this type " + type);
    }

    @Override
    public Lock selectLock(String type) {
        // Uses the same type check as selectStore, so a type that yields a store also yields a
        // lock.
        if (Server.REDIS == Server.fromString(type) || Server.REDIS_CLUSTER == Server.fromString(type)) {
            return new RedisLock();
        }
        throw new IllegalArgumentException("current version does not support this type " + type);
    }

}
