/*
 * Checks alias handling in StandardStateHubService over a memory store and a Redis store, and that
 * no service is issued while the state server is stopped. A fresh service name per store keeps
 * runs from seeing each other's keys, and each store is cleaned afterwards.
 */
package com.fr.store;

import com.fr.store.impl.MemoryStore;
import com.fr.store.impl.StandardStateHubService;
import com.fr.store.impl.redis.RedisLock;
import com.fr.store.impl.redis.RedisStore;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class StateHubRulesTest {

    @Test
    public void aliasesInMemoryAndRedis() throws Exception {
        for (Store store : new Store[]{new MemoryStore(), new RedisStore()}) {
            StandardStateHubService hub = new StandardStateHubService();
            hub.setServiceName("alias-" + System.nanoTime());
            hub.setStorage(store);
            // k1 gets aliases a and b and k2 only a, so alias a yields both values and alias b
            // only v1.
            hub.put("k1", "v1", new String[]{"a", "b"});
            hub.put("k2", "v2", new String[]{"a"});

            assertEquals(new HashSet<>(Arrays.asList("v1", "v2")), new HashSet<>(hub.getAlias("a")));
            assertEquals(new HashSet<>(Arrays.asList("k1", "k2")), hub.keysOfSameAlias("a"));
            assertEquals(new HashSet<>(Arrays.asList("a", "b")), hub.aliasesOfKey("k1"));

            // Deleting alias a removes both keys it covers, which also empties alias b (it pointed
            // at k1) and leaves k1 with no aliases.
            hub.deleteAlias("a");
            assertNull(hub.get("k1"));
            assertNull(hub.get("k2"));
            assertEquals(Collections.emptyList(), hub.getAlias("b"));
            assertTrue(hub.aliasesOfKey("k1").isEmpty());
            ((CleanCapable) store).clean();
        }
    }

    @Test
    public void noServiceWithoutStore() {
        // With the activator stopped, applyForService throws IllegalArgumentException; the finally
        // restarts it so later tests find a running state server.
        new StateServerActivator().stop();
        try {
            StateHubManager.applyForService("any");
            fail();
        } catch (IllegalArgumentException expected) {
        } finally {
            new StateServerActivator().start();
        }
    }
}
