/*
 * A JSON object whose keys keep their insertion order; toString gives its JSON text.
 */
package com.fr.json;

import com.fasterxml.jackson.annotation.JsonValue;

import java.util.LinkedHashMap;
import java.util.Map;

public class JSONObject {

    @JsonValue
    private final Map<String, Object> map = new LinkedHashMap<String, Object>();

    public static JSONObject create() {
        return new JSONObject();
    }

    public JSONObject put(String key, Object value) throws JSONException {
        map.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return JSONUtils.toJSONString(this);
    }
}
