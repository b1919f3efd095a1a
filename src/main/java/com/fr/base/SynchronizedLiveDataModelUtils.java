/*
 * Keeps the data models already read in one calculation, by table data name, so the formulas of
 * that calculation share them instead of running the query again.
 */
package com.fr.base;

import com.fr.general.data.DataModel;
import com.fr.script.Calculator;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class SynchronizedLiveDataModelUtils {

    private static final Map<Calculator, Map<String, DataModel>> SHARED =
            Collections.synchronizedMap(new WeakHashMap<Calculator, Map<String, DataModel>>());

    /**
     * The model shared in this calculation under that name, or null when none is yet.
     */
    public static DataModel getSELiveDataModel4Share(Calculator calculator, String name) {
        Map<String, DataModel> models = SHARED.get(calculator);
        return models == null ? null : models.get(name);
    }

    public static void share(Calculator calculator, String name, DataModel model) {
        synchronized (SHARED) {
            SHARED.computeIfAbsent(calculator, c -> new ConcurrentHashMap<String, DataModel>()).put(name, model);
        }
    }
}
