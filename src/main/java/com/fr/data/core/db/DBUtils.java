/*
 * Database helpers of the formula functions: does a table exist, the columns of a query, and
 * closing JDBC resources quietly (a failure is logged).
 */
package com.fr.data.core.db;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.impl.Connection;
import com.fr.log.FineLoggerFactory;

import java.sql.ResultSet;
import java.sql.Statement;

public class DBUtils {

    /**
     * Whether the database of connection has a table (or view) of that name, in any letter case,
     * optionally written schema.table; false when the database can't be reached.
     */
    public static boolean isExsitedTable(Connection connection, String table) {
        java.sql.Connection con = null;
        ResultSet rs = null;
        try {
            con = connection.createConnection();
            rs = con.getMetaData().getTables(null, null, null, null);
            while (rs.next()) {
                String name = rs.getString("TABLE_NAME");
                String schema = rs.getString("TABLE_SCHEM");
                if (table.equalsIgnoreCase(name) || table.equalsIgnoreCase(schema + "." + name)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        } finally {
            closeResultSet(rs);
            closeConnection(con);
        }
    }

    /**
     * The column names of the result of sql; none when it can't be run.
     */
    public static String[] checkInColumnNames(java.sql.Connection con, Dialect dialect, String sql) {
        try {
            return dialect.getColumnNames(con, sql);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return new String[0];
        }
    }

    public static void closeConnection(java.sql.Connection con) {
        try {
            if (con != null) {
                con.close();
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    public static void closeResultSet(ResultSet rs) {
        try {
            if (rs != null) {
                rs.close();
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    public static void closeStatement(Statement statement) {
        try {
            if (statement != null) {
                statement.close();
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }
}
