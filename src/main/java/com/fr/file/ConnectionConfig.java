/*
 * Configuration of the named database connections.
 */
package com.fr.file;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.data.impl.Connection;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ConnectionConfig extends DefaultConfiguration {

    /**
     * The map starts empty and is never modified in place; each change replaces the whole map.
     */
    private Conf<Map<String, Connection>> connections = Holders.simple(Collections.<String, Connection>emptyMap());

    public static ConnectionConfig getInstance() {
        return ConfigContext.getConfigInstance(ConnectionConfig.class);
    }

    public Connection getConnection(String name) {
        // Gives null when no connection has that name.
        return connections.get().get(name);
    }

    /**
     * Adds a connection under a name, or replaces the one of that name.
     */
    public void addConnection(String name, Connection connection) {
        // A copy is changed, so a reader keeps a map that never shifts under it. LinkedHashMap
        // keeps the order in which names were first added, and replacing a name keeps its place.
        Map<String, Connection> map = new LinkedHashMap<String, Connection>(connections.get());
        map.put(name, connection);
        // Going through set fires the listeners that accept ConnectionConfig.
        connections.set(Collections.unmodifiableMap(map));
    }
}
