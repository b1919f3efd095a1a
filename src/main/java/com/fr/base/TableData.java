/*
 * A server table data: a named source of rows, such as a query on a database connection.
 */
package com.fr.base;

import com.fr.general.data.DataModel;
import com.fr.script.Calculator;

public interface TableData {

    /**
     * The rows of this table data for one calculation; they are read when first asked for.
     */
    DataModel createDataModel(Calculator calculator);
}
