package com.fr.store.impl.redis;

import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;
import com.fr.store.StateServerActivator;
import com.fr.store.StateServerConfig;
import com.fr.store.impl.StandardStateHubService;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RedisStateHubTest {

    @Test
    public void twoHubsShareValuesAndLocksThroughRedis() throws Exception {
        String service = "cluster-" + System.nanoTime();
        StateServerConfig.getInstance().setShareMode(true);
        new StateServerActivator().start();
        StateHubService first = StateHubManager.applyForService(service);

        // a second node: its own store and lock on the same redis-server
        StandardStateHubService second = new StandardStateHubService();
        second.setServiceName(service);
        RedisStore store = new RedisStore();
        second.setStorage(store);
        second.setLock(new RedisLock());
        try {
            first.put("k", "v1");
            assertEquals("v1", second.get("k"));
            second.put("k", "v2", 100);
            assertEquals("v2", first.get("k"));
            Thread.sleep(200);
            assertNull(first.get("k"));
            first.delete("k");
            first.put("d", 7);
            second.delete("d");
            assertNull(first.get("d"));

            assertTrue(first.setIfNotExist("lock", "node1"));
            assertFalse(second.setIfNotExist("lock", "node2"));
            assertTrue(first.deleteLock("lock"));
            assertTrue(second.setIfNotExist("lock", "node2"));
            assertTrue(second.deleteLock("lock"));
        } finally {
            store.clean();
            StateServerConfig.getInstance().setShareMode(false);
        }
    }
}
