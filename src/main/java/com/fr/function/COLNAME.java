/*
 * Finds a table data's model by name and returns the name of the column at a one-based position.
 * It returns a null primitive when the model is missing or the position is out of range.
 */
package com.fr.function;

import com.fr.base.SynchronizedLiveDataModelUtils;
import com.fr.base.TableData;
import com.fr.data.api.TableDataAssist;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.log.FineLoggerFactory;
import com.fr.script.AbstractFunction;
import com.fr.script.Calculator;
import com.fr.stable.Primitive;
import com.fr.stable.script.Function;

/**
 * 取出报表模型的指定列名
 */
public class COLNAME extends AbstractFunction {

	/**
	 * 返回计算结果
	 */
	@Override
    public Object run(Object[] args) {
		if (args.length < 2) {
			return Primitive.ERROR_NAME;
		}

		String name = args[0].toString();
		// The position is parsed from the second argument's string form.
		int i = Integer.parseInt(args[1].toString());
		Calculator calculator = this.getCalculator();

		// 找到DataModel
		DataModel model = SynchronizedLiveDataModelUtils.getSELiveDataModel4Share(calculator, name);

		// A shared live model is tried first. Only when none exists is the table data looked up
		// and asked to build a fresh model.
		if (model == null) {
			TableData data = TableDataAssist.getTableData(calculator, name);
			model = data == null ? null : data.createDataModel(calculator);
		}

		try {
			// Positions run from 1 to the column count; 1 maps to model column 0, and 0 or count+1
			// gives null.
			if (model == null || i < 1 || i > model.getColumnCount()) {
				return Primitive.NULL;
			}
			return model.getColumnName(i - 1);
		} catch (TableDataException ex) {
			FineLoggerFactory.getLogger().error(ex.getMessage(), ex);
			return Primitive.NULL;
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
