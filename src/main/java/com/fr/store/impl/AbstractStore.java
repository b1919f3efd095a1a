/*
 * Base of the store devices (MemoryStore, RedisStore).
 */
package com.fr.store.impl;

import com.fr.store.Store;

public abstract class AbstractStore implements Store {
}
