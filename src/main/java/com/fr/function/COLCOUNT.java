/*
 * Resolves a table data name to its data model through the calculator and returns the model's
 * column count as an Integer, or 0 when no model is found or counting throws.
 */
package com.fr.function;

import com.fr.base.BaseUtils;
import com.fr.general.data.DataModel;
import com.fr.log.FineLoggerFactory;
import com.fr.script.AbstractFunction;
import com.fr.script.Calculator;
import com.fr.stable.Primitive;
import com.fr.stable.script.Function;

/**
 * 取出报表模型的列数
 */
public class COLCOUNT extends AbstractFunction {

	/**
	 * 返回计算结果
	 */
	@Override
    public Object run(Object[] args) {
		if (args == null || args.length < 1) {
			return Primitive.ERROR_NAME;
		}

		Calculator c = this.getCalculator();
		String name = args[0].toString();
		// The first argument's string form is used as the table data name, whatever its type.
		DataModel model = BaseUtils.getDataModelFromTableDataName(c, name);
		try {
			if (model == null) {
				return new Integer(0);
			}
			return new Integer(model.getColumnCount());
		} catch (Exception ex) {
			// Any exception is logged and reported as 0 columns, not only table data errors.
			FineLoggerFactory.getLogger().error(ex.getMessage(), ex);
			return new Integer(0);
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
