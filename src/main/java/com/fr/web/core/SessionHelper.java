/*
 * Looks up figures of a live session by its id.
 */
package com.fr.web.core;

import com.fr.stable.web.SessionProvider;

public class SessionHelper {

    /**
     * Cells the live session has computed; 0 when no session has the id.
     */
    public static long getCellCount(String sessionID) {
        SessionProvider session = SessionPoolManager.getSessionIDInfor(sessionID, SessionProvider.class);
        return session == null ? 0 : session.measureUnit().getCount();
    }
}
