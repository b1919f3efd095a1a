/*
 * Runs a query on a connection when its rows are first asked for, keeps up to limit rows (all when
 * limit is not positive) and their column names in memory, and closes the JDBC resources at once.
 */
package com.fr.data.impl;

import com.fr.data.core.db.DBUtils;
import com.fr.general.data.TableDataException;
import com.fr.log.FineLoggerFactory;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class DBDataModel extends AbstractDBDataModel {

    private final Connection database;
    private final String query;
    private final int limit;

    /**
     * Both fields are null until load succeeds and again after tryDestroy. A non-null rows marks
     * the model as loaded.
     */
    private String[] columns;
    private List<Object[]> rows;

    public DBDataModel(Connection database, String query, int limit) {
        this.database = database;
        this.query = query;
        this.limit = limit;
    }

    @Override
    public int getColumnCount() throws TableDataException {
        // Every getter calls load first, so whichever is called first runs the query.
        load();
        return columns.length;
    }

    @Override
    public String getColumnName(int columnIndex) throws TableDataException {
        load();
        // columnIndex is zero-based, unlike JDBC. A value out of range throws
        // ArrayIndexOutOfBoundsException, not TableDataException.
        return columns[columnIndex];
    }

    @Override
    public int getRowCount() throws TableDataException {
        load();
        return rows.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        load();
        // The explicit check makes a bad cell a TableDataException that names the query. For
        // example, (5, 0) fails on a three-row result.
        if (rowIndex < 0 || rowIndex >= rows.size() || columnIndex < 0 || columnIndex >= columns.length) {
            throw new TableDataException("No cell (" + rowIndex + ", " + columnIndex + ") in " + query);
        }
        return rows.get(rowIndex)[columnIndex];
    }

    @Override
    public synchronized void tryDestroy() {
        // The model stays usable: the next getter runs the query again.
        rows = null;
        columns = null;
    }

    /**
     * Synchronized with tryDestroy, so concurrent first calls run the query only once.
     */
    private synchronized void load() throws TableDataException {
        if (rows != null) {
            return;
        }
        java.sql.Connection con = null;
        Statement statement = null;
        ResultSet rs = null;
        try {
            con = database.createConnection();
            statement = con.createStatement();
            // JDBC's setMaxRows rejects negative values and treats 0 as no limit, so the -1 from
            // DBTableData must not reach it.
            if (limit > 0) {
                statement.setMaxRows(limit);
            }
            FineLoggerFactory.getLogger().sql(query);
            rs = statement.executeQuery(query);
            ResultSetMetaData meta = rs.getMetaData();
            String[] names = new String[meta.getColumnCount()];
            for (int i = 0; i < names.length; i++) {
                // Labels give the AS aliases, and JDBC counts columns from 1, hence i + 1.
                names[i] = meta.getColumnLabel(i + 1);
            }
            List<Object[]> read = new ArrayList<Object[]>();
            while (rs.next()) {
                Object[] row = new Object[names.length];
                for (int i = 0; i < names.length; i++) {
                    // Values are kept as the driver's getObject returns them, with no conversion.
                    row[i] = rs.getObject(i + 1);
                }
                read.add(row);
            }
            // Both fields are set only after every row is read. A failure partway leaves them
            // null, and the next call retries.
            columns = names;
            rows = read;
        } catch (Exception e) {
            // Any failure, including opening the connection, becomes a TableDataException carrying
            // the query text and the cause.
            throw new TableDataException("Query failed: " + query + ": " + e.getMessage(), e);
        } finally {
            // This runs on success and on failure. Each close logs its own error, so one failure
            // does not skip the others.
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(statement);
            DBUtils.closeConnection(con);
        }
    }
}
