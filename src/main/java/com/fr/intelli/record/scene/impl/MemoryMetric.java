/*
 * The Metric kept in memory: submitted entities are held per class, find returns those of a class
 * that match a QueryCondition (fields read by name), and clean drops the matching ones.
 */
package com.fr.intelli.record.scene.impl;

import com.fr.intelli.record.MetricException;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Entities are grouped by their exact runtime class, so find(A.class, ...) never returns instances
 * of a subclass of A.
 */
public class MemoryMetric extends BaseMetric {

    /**
     * Read and written only under this instance's monitor; the lists are never handed out.
     */
    private final Map<Class<?>, List<Object>> entities = new HashMap<Class<?>, List<Object>>();

    @Override
    public synchronized <T> DataList<T> find(Class<T> clazz, QueryCondition queryCondition) throws MetricException {
        // A new list is built under the lock, while the entity objects in it are shared with the
        // store; a null condition returns every entity of the class.
        List<T> result = new ArrayList<T>();
        List<Object> list = entities.get(clazz);
        if (list != null) {
            for (Object entity : list) {
                if (matches(entity, queryCondition)) {
                    result.add(clazz.cast(entity));
                }
            }
        }
        return new DataList<T>(result);
    }

    @Override
    public synchronized void submit(Object o) {
        // Null submissions are dropped without error.
        if (o != null) {
            entities.computeIfAbsent(o.getClass(), k -> new ArrayList<Object>()).add(o);
        }
    }

    @Override
    public void submit(List<Object> list) {
        for (Object o : list) {
            submit(o);
        }
    }

    @Override
    public synchronized void pretreatment(List<Class> clazz) throws Exception {
        for (Class c : clazz) {
            entities.putIfAbsent(c, new ArrayList<Object>());
        }
    }

    @Override
    public synchronized void clean(QueryCondition qc) throws Exception {
        for (List<Object> list : entities.values()) {
            for (Iterator<Object> it = list.iterator(); it.hasNext(); ) {
                if (matches(it.next(), qc)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * An entity without a restricted field does not match.
     */
    private static boolean matches(Object entity, QueryCondition qc) throws MetricException {
        if (qc == null) {
            return true;
        }
        // Every restriction must hold, compared with Objects.equals on the boxed field value, so
        // an int field equal to 1 does not match a Long 1 restriction.
        for (Map.Entry<String, Object> restriction : qc.getRestrictions().entrySet()) {
            // The nearest declaration wins, so a subclass field hides a superclass field of the
            // same name.
            Field field = findField(entity.getClass(), restriction.getKey());
            try {
                if (field == null || !Objects.equals(field.get(entity), restriction.getValue())) {
                    return false;
                }
            } catch (IllegalAccessException e) {
                // Wrapped so callers only need to handle MetricException.
                throw new MetricException(e.getMessage(), e);
            }
        }
        return true;
    }

    private static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                // Made accessible on each lookup; fields are not cached, so every match repeats
                // the reflective search.
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }
}
