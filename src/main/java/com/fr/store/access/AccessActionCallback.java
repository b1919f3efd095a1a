/*
 * Work done against the store server with the resource a RedisTemplate hands over.
 */
package com.fr.store.access;

public interface AccessActionCallback<T> {

    T doInServer(ResourceHolder resourceHolder);
}
