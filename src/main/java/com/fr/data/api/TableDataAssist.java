/*
 * Finds the table data a formula names among the server table data.
 */
package com.fr.data.api;

import com.fr.base.TableData;
import com.fr.file.TableDataConfig;
import com.fr.script.Calculator;

public class TableDataAssist {

    /**
     * The server table data of that name, or null when there is none.
     */
    public static TableData getTableData(Calculator calculator, String name) {
        return TableDataConfig.getInstance().getTableData(name);
    }
}
