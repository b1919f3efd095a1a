/*
 * Kinds of outside servers the state store can run on.
 */
package com.fr.detector;

public enum Server {
    REDIS,
    REDIS_CLUSTER;

    /**
     * The kind named by the text (case ignored), or null if none.
     */
    public static Server fromString(String text) {
        for (Server server : values()) {
            if (server.name().equalsIgnoreCase(text)) {
                return server;
            }
        }
        return null;
    }
}
