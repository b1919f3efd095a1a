/*
 * A JSON array; toString gives its JSON text.
 */
package com.fr.json;

import com.fasterxml.jackson.annotation.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class JSONArray {

    @JsonValue
    private final List<Object> list = new ArrayList<Object>();

    public static JSONArray create() {
        return new JSONArray();
    }

    /**
     * Values keep insertion order; nested JSONObject or JSONArray values serialize the same way.
     */
    public JSONArray put(Object value) {
        list.add(value);
        return this;
    }

    @Override
    public String toString() {
        return JSONUtils.toJSONString(this);
    }
}
