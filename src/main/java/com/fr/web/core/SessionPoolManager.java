/*
 * Holds the live sessions by id. Closing a session takes it out of the pool and records it in the
 * session history.
 */
package com.fr.web.core;

import com.fr.stable.web.SessionProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionPoolManager {

    private static final Map<String, SessionProvider> SESSIONS = new ConcurrentHashMap<String, SessionProvider>();

    public static String addSessionID(SessionProvider session) {
        SESSIONS.put(session.getSessionID(), session);
        return session.getSessionID();
    }

    /**
     * The live sessions that are of the given type.
     */
    public static <T> List<T> getAllSession(Class<T> type) {
        List<T> list = new ArrayList<T>();
        for (SessionProvider session : SESSIONS.values()) {
            if (type.isInstance(session)) {
                list.add(type.cast(session));
            }
        }
        return list;
    }

    /**
     * The live session with the id, or null when there is none of the given type.
     */
    public static <T> T getSessionIDInfor(String sessionID, Class<T> type) {
        SessionProvider session = sessionID == null ? null : SESSIONS.get(sessionID);
        return type.isInstance(session) ? type.cast(session) : null;
    }

    public static void closeSession(String sessionID) {
        SessionProvider session = sessionID == null ? null : SESSIONS.remove(sessionID);
        if (session != null) {
            AllHistoryAndLiveSession.getInstance().addHistroySession(session);
        }
    }
}
