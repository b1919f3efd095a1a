/*
 * Partial Metric base. Its mapKey overloads discard the key and delegate to the matching overload
 * without it, while the string, column-list and findWithMetaData lookups return null until a
 * subclass overrides them.
 */
package com.fr.intelli.record.scene.impl;

import com.fr.intelli.record.MetricException;
import com.fr.intelli.record.scene.Metric;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.DataList;

import java.sql.ResultSet;
import java.util.List;

public abstract class BaseMetric implements Metric {

    @Override
    public <T> DataList<T> find(Class<T> clazz, QueryCondition queryCondition, String mapKey) throws MetricException {
        return find(clazz, queryCondition);
    }

    /**
     * Yields null unless a subclass overrides find(String).
     */
    @Override
    public <T> DataList<List<T>> find(String className, String mapKey) throws MetricException {
        return find(className);
    }

    @Override
    public <T> DataList<List<T>> find(String className) throws MetricException {
        return null;
    }

    /**
     * Callers get null here by default, so column selection needs a subclass override.
     */
    @Override
    public <T> DataList<T> find(Class<T> clazz, QueryCondition queryCondition, List<DataColumn> column) throws MetricException {
        return null;
    }

    @Override
    public <T> ResultSet findWithMetaData(Class<T> clazz, QueryCondition queryCondition, List<DataColumn> column) throws MetricException {
        return null;
    }
}
