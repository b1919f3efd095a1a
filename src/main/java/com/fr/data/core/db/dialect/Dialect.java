/*
 * How a database tells the columns of a query. The plain JDBC way: the prepared statement's
 * metadata, or, for drivers that give none before running it, the result of running it for one
 * row.
 */
package com.fr.data.core.db.dialect;

import com.fr.data.core.db.DBUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class Dialect {

    public String[] getColumnNames(java.sql.Connection con, String sql) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = con.prepareStatement(sql);
            ResultSetMetaData meta = ps.getMetaData();
            if (meta == null) {
                ps.setMaxRows(1);
                rs = ps.executeQuery();
                meta = rs.getMetaData();
            }
            String[] names = new String[meta.getColumnCount()];
            for (int i = 0; i < names.length; i++) {
                names[i] = meta.getColumnLabel(i + 1);
            }
            return names;
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(ps);
        }
    }
}
