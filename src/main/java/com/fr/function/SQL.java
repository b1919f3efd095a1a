/*
 * Runs a query on a named connection and returns values from one column: one cell when a row is
 * given, otherwise every row's value. The arguments are connection name, query, one-based column,
 * an optional one-based row and an optional limit. The model is destroyed after reading, and the
 * elapsed time is recorded against the current cell.
 */
package com.fr.function;

import com.fr.base.Utils;
import com.fr.data.impl.AbstractDBDataModel;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.general.FArray;
import com.fr.general.data.TableDataException;
import com.fr.log.FineLoggerFactory;
import com.fr.performance.PerformanceManager;
import com.fr.script.AbstractFunction;
import com.fr.stable.ColumnRow;
import com.fr.stable.Primitive;
import com.fr.stable.script.Function;

import java.sql.SQLException;

/**
 * 直接通过sql语句取数
 */
public class SQL extends AbstractFunction {

	private static final int FIVE_ARG = 4;

	/**
	 * 函数执行命令
	 * 
	 * @param args
	 *            函数的参数
	 * @return 执行结果
	 */
	@Override
    public Object run(Object[] args) {
		if (args.length < 3) {
			return Primitive.ERROR_NAME;
		}
		long start = System.nanoTime();
		Object ret = null;
		String connectionName = Utils.objectToString(args[0]);
		String query = Utils.objectToString(args[1]);
		// 从1开始的情况
		int record = Utils.objectToNumber(args[2], false).intValue() - 1;
		int row = -1;

		if (args.length > 3) {
			// 某行
			row = Utils.objectToNumber(args[3], false).intValue() - 1;
		}

		int limit = -1;
		// 第五个参数限制条数
		if (args.length > FIVE_ARG) {
			// The limit is read at index FIVE_ARG; without a fifth argument it stays -1.
			limit = Utils.objectToNumber(args[FIVE_ARG], false).intValue();
		}

		AbstractDBDataModel model = DBTableData.createCacheableDBResultSet(
				new NameDatabaseConnection(connectionName), query, limit);
		try {
			if (row >= 0) {
				ret = model.getValueAt(row, record);
			} else {
				Object[] rets = new Object[model.getRowCount()];
				for (int rowIdx = 0; rowIdx < rets.length; rowIdx++) {
					rets[rowIdx] = model.getValueAt(rowIdx, record);
				}
				// One row yields a plain value, no rows yield a null primitive, and more rows
				// yield an FArray.
				if (rets.length == 1) {
					ret = rets[0];
				} else if (rets.length == 0) {
					ret = Primitive.NULL;
				} else {
					ret = new FArray(rets);
				}
			}
		} catch (TableDataException ex) {
			FineLoggerFactory.getLogger().error(ex.getMessage(), ex);
			ret = Primitive.NULL;
		} finally {
			// The model is destroyed even when reading throws; an error while destroying is only
			// logged.
			release(model);
		}

		long end = System.nanoTime();
		ColumnRow cr = this.getCalculator().getCurrentColumnRow();
		// The elapsed time covers the query, the reading and the release, keyed by the current
		// cell's string form.
		PerformanceManager.getRecorder().recordSQLFun(String.valueOf(cr), end - start);
		return ret;
	}
	
	/**
	 * release
	 *
	 * @param model         model
	 *            
	 */
	private void release(AbstractDBDataModel model) {
		try {
			model.tryDestroy();
		} catch (SQLException ex) {
			FineLoggerFactory.getLogger().error(ex.getMessage(), ex);
		}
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
