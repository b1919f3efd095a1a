/*
 * Looks up a named data connection, opens a JDBC connection from it and returns a table's column
 * names as an FArray. An unknown connection yields a null primitive and a missing table yields an
 * empty array. The JDBC connection is closed before returning on both the missing-table path and
 * the normal path.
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

/**
 * 取出数据表所有列的名称（不同的数据库顺序有差异）
 */
public class FIELDS extends AbstractFunction {

	/**
	 * 函数执行命令
	 * 
	 * @param args
	 *            函数的参数
	 * @return 执行结果
	 */
	@Override
    public Object run(Object[] args) {
		if (args.length != 2) {
			return Primitive.ERROR_NAME;
		}

		// The first argument names the connection and the second names the table.
		String tableName = args[1].toString();
		String dbName = args[0].toString();

		if (tableName == null || dbName == null) {
			return Primitive.NULL;
		}

        Connection connection = DatasourceManager.getProviderInstance().getConnection(dbName);
		if (connection == null) {
			return Primitive.NULL;
		}

		java.sql.Connection con = null;
		try {
			// A failure to connect is only logged, so con may be null in the steps below.
			con = connection.createConnection();
		} catch (Exception ex) {
			FineLoggerFactory.getLogger().error(ex.getMessage(), ex);
		}

		String[] columns = new String[0];

		if (!DBUtils.isExsitedTable(connection, tableName)) {
			DBUtils.closeConnection(con);
			return new FArray<String>(columns);
		}

		try {
			String sql = "select * from " + tableName;
			// The names are read from a select-all query on the table, using a dialect generated
			// for this connection.
			columns = DBUtils.checkInColumnNames(con, DialectFactory.generateDialect(con), sql);
		} finally {
			// Closes the connection even when reading the names throws.
			DBUtils.closeConnection(con);
		}

		return new FArray<String>(columns);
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
