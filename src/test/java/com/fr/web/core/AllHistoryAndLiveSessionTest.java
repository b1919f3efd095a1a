/*
 * Opens three sessions through SessionPoolManager and reads statistics from
 * AllHistoryAndLiveSession. With "smon" the live list holds only the two sessions on the same
 * report, the one with more cells first, and it empties once both close. Each close adds to the
 * history count and to a per-report entry with close count, maximum and average cells. A last step
 * has a second thread record 20000 closes while the main thread keeps reading the recent-close
 * count.
 */
package com.fr.web.core;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fr.web.session.SessionIDInfo;
import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AllHistoryAndLiveSessionTest {

    /**
     * Each session gets the same IP, an "op" parameter of "view" and a fixed user supplier, and is
     * added to the pool carrying its cell count.
     */
    private static SessionIDInfo open(String path, long cells) {
        SessionIDInfo session = new SessionIDInfo(path, "127.0.0.1", Collections.singletonMap("op", "view"), () -> "alice");
        session.addCellCount(cells);
        SessionPoolManager.addSessionID(session);
        return session;
    }

    @Test
    public void liveAndClosedSessionStatistics() throws Exception {
        AllHistoryAndLiveSession stats = AllHistoryAndLiveSession.getInstance();
        ObjectMapper json = new ObjectMapper();
        // Read before opening anything, so the later check counts only the two closes made here,
        // whatever history came before.
        int closedBefore = stats.getHistorySessionSometimeAgo(60000);
        SessionIDInfo small = open("sales/Monthly.cpt", 10);
        SessionIDInfo big = open("sales/Monthly.cpt", 20);
        open("hr/Staff.cpt", 5);

        JsonNode live = json.readTree(stats.getAllLiveSession("smon").toString());
        assertEquals(2, live.size());
        assertEquals(big.getSessionID(), live.get(0).get("sessionID").asText());
        assertEquals(20, live.get(0).get("cellCount").asLong());
        assertEquals("127.0.0.1", live.get(0).get("accessIp").asText());
        assertEquals("alice", live.get(0).get("userName").asText());
        assertEquals("view", live.get(0).get("parameters").get(0).get("op").asText());
        // All three sessions count as newly added within the last 60000 ms, including the one left
        // out of the live list.
        assertEquals(3, stats.getNewlyAddedSessionCount(60000));

        SessionPoolManager.closeSession(small.getSessionID());
        SessionPoolManager.closeSession(big.getSessionID());
        assertEquals(0, json.readTree(stats.getAllLiveSession("smon").toString()).size());
        assertEquals(closedBefore + 2, stats.getHistorySessionSometimeAgo(60000));

        // The first history entry is the closed report: 2 closes, maximum 20 cells, and the
        // average of 10 and 20 is 15.
        JsonNode history = json.readTree(stats.getAllHistorySessionInfo().toString()).get(0);
        assertEquals("sales/Monthly.cpt", history.get("name").asText());
        assertEquals(2, history.get("closeCount").asInt());
        assertEquals(20, history.get("maxCellSize").asLong());
        assertEquals(15, history.get("averageCellSize").asLong());
        assertEquals("view", history.get("op").asText());

        // a rate count while another thread records closes
        SessionIDInfo closing = new SessionIDInfo("", "127.0.0.1", null, () -> "alice");
        Thread closer = new Thread(() -> {
            for (int i = 0; i < 20000; i++) {
                stats.addHistroySession(closing);
            }
        });
        closer.start();
        // Reads repeatedly while the thread runs; no read taken during the concurrent additions
        // may exceed 501.
        while (closer.isAlive()) {
            assertTrue(stats.getHistorySessionSometimeAgo(60000) <= 501);
        }
    }
}
