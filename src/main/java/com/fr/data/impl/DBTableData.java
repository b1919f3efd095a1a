/*
 * A server table data whose rows are the result of a query on a database connection.
 */
package com.fr.data.impl;

import com.fr.base.TableData;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;

public class DBTableData implements TableData {

    private final Connection database;
    private final String query;

    public DBTableData(Connection database, String query) {
        this.database = database;
        this.query = query;
    }

    /**
     * The rows of query on database, at most limit of them (all when limit is not positive), read
     * once when first asked for and then kept.
     */
    public static AbstractDBDataModel createCacheableDBResultSet(Connection database, String query, int limit) {
        return new DBDataModel(database, query, limit);
    }

    @Override
    public DataModel createDataModel(Calculator calculator) {
        return createCacheableDBResultSet(database, query, -1);
    }
}
