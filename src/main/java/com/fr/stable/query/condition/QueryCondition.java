/*
 * A query filter: an entity matches when each restricted field equals the given value; with no
 * restriction every entity matches.
 */
package com.fr.stable.query.condition;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class QueryCondition {

    private final Map<String, Object> restrictions = new LinkedHashMap<String, Object>();

    public static QueryCondition create() {
        return new QueryCondition();
    }

    public QueryCondition addRestriction(String field, Object value) {
        restrictions.put(field, value);
        return this;
    }

    public Map<String, Object> getRestrictions() {
        return Collections.unmodifiableMap(restrictions);
    }
}
