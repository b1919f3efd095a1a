/*
 * Merges a new JSON entry into the JSON list text kept so far, e.g. ("{"a":2}", "[{"a":1}]")
 * gives "[{"a":1},{"a":2}]"; an empty list text starts a new list.
 */
package com.fr.intelli.record.substitute.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fr.stable.StringUtils;

import java.io.IOException;

public class JsonListFormatter {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static String handle(String data, String origin) throws IOException {
        ArrayNode list = StringUtils.isBlank(origin) ? MAPPER.createArrayNode() : (ArrayNode) MAPPER.readTree(origin);
        list.add(MAPPER.readTree(data));
        return MAPPER.writeValueAsString(list);
    }
}
