/*
 * Holds the resource of one call: a client, a transaction, or both (TransactionResource).
 */
package com.fr.store.access;

public interface ResourceHolder {

    Object getResource();
}
