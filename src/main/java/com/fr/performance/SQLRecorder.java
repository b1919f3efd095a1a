/*
 * Records the time spent in formula SQL: the total per caller (e.g. the cell holding the SQL
 * formula) and, in milliseconds, the SQL time of the current session.
 */
package com.fr.performance;

import com.fr.web.session.SessionLocalManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class SQLRecorder {

    private final Map<String, Long> sqlFunNanos = new ConcurrentHashMap<String, Long>();

    public void recordSQLFun(String name, long nanos) {
        sqlFunNanos.merge(name, nanos, Long::sum);
        SessionLocalManager.addSqlTime(TimeUnit.NANOSECONDS.toMillis(nanos));
    }

    /**
     * The nanoseconds recorded so far, by caller.
     */
    public Map<String, Long> getSQLFunTimes() {
        return new HashMap<String, Long>(sqlFunNanos);
    }
}
