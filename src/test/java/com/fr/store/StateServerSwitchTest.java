/*
 * Keeps one hub across share-mode changes and checks that each change moves it to the other store.
 * A value put in memory is not seen after switching to shared, a value put while shared is found
 * directly in Redis, and after switching back the earlier memory value is gone too.
 */
package com.fr.store;

import com.fr.store.impl.redis.RedisStore;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class StateServerSwitchTest {

    @Test
    public void configChangeMovesHeldServiceBetweenMemoryAndRedis() throws Exception {
        String service = "switch-" + System.nanoTime();
        StateServerConfig.getInstance().setShareMode(false);
        new StateServerActivator().start();
        StateHubService hub = StateHubManager.applyForService(service);
        hub.put("k", "local");

        StateServerConfig.getInstance().setShareMode(true);
        // The local value is not visible once shared mode is on.
        assertNull(hub.get("k"));
        hub.put("k", "shared");
        RedisStore redis = new RedisStore();
        try {
            // Read through a separate RedisStore, with the service name as the first argument, to
            // confirm the shared value lives in Redis.
            assertEquals("shared", redis.get(service, "k"));
            redis.delete(service, "k");
        } finally {
            redis.clean();
        }

        StateServerConfig.getInstance().setShareMode(false);
        // The value put before the first switch is not found after switching back, so the memory
        // side starts empty again.
        assertNull(hub.get("k"));
        hub.put("k", "local again");
        assertEquals("local again", hub.get("k"));
    }
}
