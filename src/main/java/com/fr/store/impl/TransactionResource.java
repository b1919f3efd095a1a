/*
 * The resource of a transaction call that also reads: writes go to the transaction, reads to the
 * plain client, which sees the state before the transaction runs.
 */
package com.fr.store.impl;

import com.fr.store.impl.redis.accessor.FineJedis;
import com.fr.store.impl.redis.accessor.FineJedisTransaction;

public class TransactionResource {

    private final FineJedisTransaction transaction;
    private final FineJedis client;

    public TransactionResource(FineJedisTransaction transaction, FineJedis client) {
        this.transaction = transaction;
        this.client = client;
    }

    public FineJedisTransaction getTransaction() {
        return transaction;
    }

    public FineJedis getClient() {
        return client;
    }
}
