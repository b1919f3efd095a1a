/*
 * Gives the database connections defined in the configuration by name.
 */
package com.fr.file;

import com.fr.data.impl.Connection;

public class DatasourceManager {

    private static final DatasourceManager INSTANCE = new DatasourceManager();

    public static DatasourceManager getProviderInstance() {
        return INSTANCE;
    }

    /**
     * The connection of that name, or null when there is none.
     */
    public Connection getConnection(String name) {
        return ConnectionConfig.getInstance().getConnection(name);
    }
}
