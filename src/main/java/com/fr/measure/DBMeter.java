/*
 * Keeps the SQL the current session ran under the trace id of a measured call, when SQL measuring
 * is on.
 */
package com.fr.measure;

import com.fr.intelli.metrics.SupervisoryConfig;
import com.fr.stable.StringUtils;
import com.fr.web.session.SessionLocalManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DBMeter {

    private final Map<String, String> details = new ConcurrentHashMap<String, String>();

    public void submit(String traceId) {
        String sql = SessionLocalManager.getSql();
        if (SupervisoryConfig.getInstance().isEnableMeasureSql() && StringUtils.isNotEmpty(sql)) {
            details.put(traceId, sql);
        }
    }

    /**
     * The SQL kept for a trace id, or null.
     */
    public String getSql(String traceId) {
        return details.get(traceId);
    }
}
