/*
 * Binds a session to the current thread and collects the SQL it runs: the text of each command
 * logged and the time the SQL took. clearSql empties the last two, releaseSession clears all three.
 */
package com.fr.web.session;

import com.fr.stable.web.SessionProvider;

import java.util.ArrayList;
import java.util.List;

public class SessionLocalManager {

    private static final ThreadLocal<SessionProvider> SESSION = new ThreadLocal<SessionProvider>();
    private static final ThreadLocal<List<String>> SQL = ThreadLocal.withInitial(ArrayList::new);
    private static final ThreadLocal<long[]> SQL_TIME = ThreadLocal.withInitial(() -> new long[1]);

    public static void setSession(SessionProvider session) {
        SESSION.set(session);
    }

    public static void releaseSession() {
        SESSION.remove();
        clearSql();
    }

    public static void clearSql() {
        SQL.remove();
        SQL_TIME.remove();
    }

    public static void logSql(String sql) {
        SQL.get().add(sql);
    }

    /**
     * Adds the time, in milliseconds, that one SQL command of this thread took.
     */
    public static void addSqlTime(long millis) {
        SQL_TIME.get()[0] += millis;
    }

    public static long getSqlTime() {
        return SQL_TIME.get()[0];
    }

    /**
     * The commands logged so far, one a line.
     */
    public static String getSql() {
        return String.join("\n", SQL.get());
    }
}
