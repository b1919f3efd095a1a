/*
 * Holds the one JSON mapper the project writes JSON with; load builds it when the basic module
 * starts, and first use builds it if that has not happened.
 */
package com.fr.json;

import com.fasterxml.jackson.databind.ObjectMapper;

public class JSONUtils {

    private static volatile ObjectMapper mapper;

    public static synchronized void load() {
        if (mapper == null) {
            mapper = new ObjectMapper();
        }
    }

    static String toJSONString(Object value) {
        load();
        try {
            return mapper.writeValueAsString(value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
