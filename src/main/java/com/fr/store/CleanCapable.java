/*
 * Something that frees what it runs (threads, connections) when it is replaced.
 */
package com.fr.store;

public interface CleanCapable {

    void clean();
}
