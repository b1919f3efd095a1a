/*
 * Keeps the SQL the current session ran under the trace id of a measured call, when SQL measuring
 * is on; only the latest entries are kept.
 */
package com.fr.measure;

import com.fr.intelli.metrics.SupervisoryConfig;
import com.fr.stable.StringUtils;
import com.fr.web.session.SessionLocalManager;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DBMeter {

    private static final int MAX_ENTRIES = 1000;

    private final Map<String, String> details = Collections.synchronizedMap(new LinkedHashMap<String, String>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            return size() > MAX_ENTRIES;
        }
    });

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
