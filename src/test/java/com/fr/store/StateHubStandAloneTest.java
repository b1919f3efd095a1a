/*
 * Starts the state server in non-shared mode and checks the basic hub contract on one service:
 * put, get and delete, expiry from the third put argument, and setIfNotExist used as a lock that
 * deleteLock releases.
 */
package com.fr.store;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StateHubStandAloneTest {

    @Test
    public void hubStartedStandAloneStoresExpiresAndLocks() throws Exception {
        StateServerConfig.getInstance().setShareMode(false);
        new StateServerActivator().start();
        StateHubService hub = StateHubManager.applyForService("standalone");

        hub.put("a", "1");
        assertEquals("1", hub.get("a"));
        hub.delete("a");
        assertNull(hub.get("a"));

        // The value is gone after a 200 ms sleep, so the 100 here is taken as milliseconds.
        hub.put("b", "2", 100);
        assertEquals("2", hub.get("b"));
        Thread.sleep(200);
        assertNull(hub.get("b"));

        assertTrue(hub.setIfNotExist("lock", "one"));
        // A second set fails while the key is held, whatever the value, and succeeds again once
        // deleteLock frees it.
        assertFalse(hub.setIfNotExist("lock", "two"));
        assertTrue(hub.deleteLock("lock"));
        assertTrue(hub.setIfNotExist("lock", "two"));
    }
}
