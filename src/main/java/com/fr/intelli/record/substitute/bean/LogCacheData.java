/*
 * One piece of cached log data: its JSON text and its type, which names the directory it is
 * cached in.
 */
package com.fr.intelli.record.substitute.bean;

import com.fr.stable.StringUtils;

public class LogCacheData {

    private final String data;
    private final String type;

    public LogCacheData(String data, String type) {
        this.data = data;
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    /**
     * Valid when there is data and a type.
     */
    public boolean valiate() {
        return StringUtils.isNotBlank(data) && StringUtils.isNotBlank(type);
    }
}
