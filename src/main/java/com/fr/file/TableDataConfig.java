/*
 * Configuration of the named server table data.
 */
package com.fr.file;

import com.fr.base.TableData;
import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class TableDataConfig extends DefaultConfiguration {

    private Conf<Map<String, TableData>> tableDatas = Holders.simple(Collections.<String, TableData>emptyMap());

    public static TableDataConfig getInstance() {
        return ConfigContext.getConfigInstance(TableDataConfig.class);
    }

    public TableData getTableData(String name) {
        return tableDatas.get().get(name);
    }

    /**
     * Adds a table data under a name, or replaces the one of that name.
     */
    public void addTableData(String name, TableData tableData) {
        Map<String, TableData> map = new LinkedHashMap<String, TableData>(tableDatas.get());
        map.put(name, tableData);
        tableDatas.set(Collections.unmodifiableMap(map));
    }
}
