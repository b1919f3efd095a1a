/*
 * Finds the data model of a named server table data for a calculation.
 */
package com.fr.base;

import com.fr.data.api.TableDataAssist;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;

public class BaseUtils {

    /**
     * The model already shared in this calculation, else a new one of the named table data, which
     * is then shared; null when there is no table data of that name.
     */
    public static DataModel getDataModelFromTableDataName(Calculator calculator, String name) {
        DataModel model = SynchronizedLiveDataModelUtils.getSELiveDataModel4Share(calculator, name);
        if (model == null) {
            TableData data = TableDataAssist.getTableData(calculator, name);
            if (data != null) {
                model = data.createDataModel(calculator);
                SynchronizedLiveDataModelUtils.share(calculator, name, model);
            }
        }
        return model;
    }
}
