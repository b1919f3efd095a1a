/*
 * Settings of the monitor: whether the SQL and the memory of measured calls are recorded; both
 * off by default.
 */
package com.fr.intelli.metrics;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class SupervisoryConfig extends DefaultConfiguration {

    private Conf<Boolean> enableMeasureSql = Holders.simple(false);
    private Conf<Boolean> enableMeasureMemory = Holders.simple(false);

    public static SupervisoryConfig getInstance() {
        return ConfigContext.getConfigInstance(SupervisoryConfig.class);
    }

    public boolean isEnableMeasureSql() {
        return enableMeasureSql.get();
    }

    public void setEnableMeasureSql(boolean enable) {
        enableMeasureSql.set(enable);
    }

    public boolean isEnableMeasureMemory() {
        return enableMeasureMemory.get();
    }

    public void setEnableMeasureMemory(boolean enable) {
        enableMeasureMemory.set(enable);
    }
}
