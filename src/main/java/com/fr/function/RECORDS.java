/*
 * Reads values from a database table through a named data connection, either a whole column as an
 * FArray or a single cell of a given row. The column is chosen by one-based position, or by a name
 * matched ignoring case against the names from a select-all query. Early exits close the JDBC
 * connection. Once a query is prepared, the result set, statement and connection are released
 * together.
 */
package com.fr.function;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.impl.Connection;
import com.fr.file.DatasourceManager;
import com.fr.general.FArray;
import com.fr.log.FineLoggerFactory;
import com.fr.script.AbstractFunction;
import com.fr.stable.Primitive;
import com.fr.stable.script.Function;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 取出数据表中第几列，或者是第几行的第几列（不同的数据库顺序有差异）
 */
public class RECORDS extends AbstractFunction {
	private static final int FOUR_ARG = 4;

	/**
	 * 函数执行命令
	 * 
	 * @param args
	 *            函数的参数
	 * @return 执行结果
	 */
	@Override
    public Object run(Object[] args) {
		if (args.length < 3 || args.length > FOUR_ARG) {
			return Primitive.ERROR_NAME;
		}

		String dbName = args[0].toString();
		String tableName = args[1].toString();
		// An Integer is a one-based column position; any other value is read as a column name.
		Object record = args[2];

		int row = -1;
		// Only an Integer fourth argument selects a row. Anything else leaves row at -1, which
		// means the whole column.
		if (args.length == FOUR_ARG) {
			Object arg = args[3];
			if (arg instanceof Integer) {
				row = Integer.parseInt(arg.toString());
			}
		}

		return records(dbName, tableName, record, row);

	}

	private Object records(String dbName, String tableName, Object record, int row) {
		FArray value = new FArray();
		if (record == null || tableName == null || dbName == null) {
			return Primitive.NULL;
		}

		Connection connection = DatasourceManager.getProviderInstance().getConnection(dbName);
		if (connection == null) {
			return Primitive.NULL;
		}

		// A creation failure is only logged, so con may be null from here on.
		java.sql.Connection con = getConnection(connection);
		if (!DBUtils.isExsitedTable(connection, tableName)) {
			DBUtils.closeConnection(con);
			return Primitive.NULL;
		}
		String sql = "";
		int col = 0;
		// 字段数组
		String[] names = DBUtils.checkInColumnNames(con, DialectFactory.generateDialect(con), "select * from " + tableName);
		// For names ["id","name","age"], record 2 selects names[1], which gives "select name from"
		// the table.
		if (record instanceof Integer) {
			col = Integer.parseInt(record.toString());
			if (col < 1 || col > names.length) {
				DBUtils.closeConnection(con);
				return Primitive.NULL;
			}
			sql = "select " + names[col - 1] + " from " + tableName;
		} else {
			// The query uses the spelling found in the table's own name list, not the spelling
			// that was passed in.
			String columnName = findColumnName(names, record.toString());
			if (columnName == null) {
				DBUtils.closeConnection(con);
				return Primitive.NULL;
			}
			sql = "select " + columnName + " from " + tableName;
		}

		// If preparing fails, execution is skipped, and release is still called with the nulls.
		PreparedStatement check = getPreparedStatement(con, sql);
		ResultSet rs = check == null ? null : getResultSet(check);
		if (rs == null) {
			release(con, check, rs);
			return Primitive.NULL;
		}
		try {
			if (row < 0) {
				// col is read only when record is an Integer; for a named column it stays 0.
				addColumnValue(record, value, names, col, rs);
			} else {
				// The finally block still releases everything before this value is returned.
				return dealRowColumnValue(record, row, value, names, col, rs);
			}
		} catch (SQLException ex) {
			// A read error is logged, and the values collected so far are returned.
			FineLoggerFactory.getLogger().error(ex.getMessage(), ex);
		} finally {
			release(con, check, rs);
		}
		return value;
	}

	/**
	 * Trims the requested name and returns the first non-null table column equal to it ignoring
	 * case, or null when none matches.
	 */
	private String findColumnName(String[] names, String record) {
		if (names == null) {
			return null;
		}
		String target = record.trim();
		for (String name : names) {
			if (name != null && name.equalsIgnoreCase(target)) {
				return name;
			}
		}
		return null;
	}

	/**
	 * Counts rows from 1 and returns the value at the requested row. When the result has fewer
	 * rows, or row is 0, the empty FArray is returned.
	 */
	private Object dealRowColumnValue(Object record, int row, FArray value, String[] names, int col, ResultSet rs)
			throws SQLException {
		int i = 0;
		while (rs.next()) {
			i++;
			if (i != row) {
				continue;
			}

			if (record instanceof Integer) {
				return rs.getObject(names[col - 1]);
			}
			// A named column is read by the trimmed requested label, not by the matched spelling.
			return rs.getObject(record.toString().trim());
		}
		return value;
	}

	/**
	 * release
	 *
	 * @param con         连接
	 * @param check       预设
	 * @param rs          结果集
	 */
	private void release(java.sql.Connection con, PreparedStatement check, ResultSet rs) {
		// Closes the result set first, then the statement, then the connection.
		DBUtils.closeResultSet(rs);
		DBUtils.closeStatement(check);
		DBUtils.closeConnection(con);
	}

	/**
	 * Appends one value per row, so the array follows the row order of the result set.
	 */
	private void addColumnValue(Object record, FArray value, String[] names, int col, ResultSet rs) throws SQLException {
		while (rs.next()) {
			if (record instanceof Integer) {
				value.add(rs.getObject(names[col - 1]));
			} else {
				value.add(rs.getObject(record.toString().trim()));
			}
		}
	}



	/**
	 * getResultSet
	 *
	 * @param check       预设查询语句
	 * @return  结果集
	 */
	private ResultSet getResultSet(PreparedStatement check) {
		// Returns null after logging when the query fails; the caller treats that as no result.
		ResultSet rs = null;
		try {
			rs = check.executeQuery();
		} catch (SQLException ex) {
			FineLoggerFactory.getLogger().error(ex.getMessage(), ex);
		}
		return rs;
	}

	/**
	 * getPreparedStatement
	 *
	 * @param con         连接
	 * @param sql         sql语句
	 * @return 预设查询语句
	 */
	private PreparedStatement getPreparedStatement(java.sql.Connection con, String sql) {
		// Returns null after logging when preparing fails.
		PreparedStatement check = null;
		try {
			check = con.prepareStatement(sql);
		} catch (SQLException ex) {
			FineLoggerFactory.getLogger().error(ex.getMessage(), ex);
		}
		return check;
	}

	/**
	 * 创建可用的数据库链接
	 * 
	 * @return 创建的数据库链接
	 */
	private java.sql.Connection getConnection(Connection connection) {
		// Returns null after logging when the connection cannot be created.
		java.sql.Connection con = null;
		try {
			con = connection.createConnection();
		} catch (Exception ex) {
			FineLoggerFactory.getLogger().error(ex.getMessage(), ex);
		}
		return con;
	}
	
	/**
	 * 参数表达式被'='调用的类型
	 * @see Function#REPORT
	 */
	@Override
    public Function.Type getType() {
		return Function.REPORT;
	}
}
