/*
 * The expiry record of a stored key: it lives expire milliseconds from its start time, and each
 * read moves the start time to now. An expire at or below zero never runs out.
 */
package com.fr.store;

public class CacheKey {

    private final long expire;
    private volatile long startTime;

    public CacheKey(long expire, long startTime) {
        this.expire = expire;
        this.startTime = startTime;
    }

    public boolean isExpire() {
        return expire > 0 && System.currentTimeMillis() > startTime + expire;
    }

    public void update() {
        startTime = System.currentTimeMillis();
    }
}
