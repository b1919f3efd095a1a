/*
 * Runs the state hub against Redis. The first test uses two hubs on one service, one issued by
 * StateHubManager in shared mode and one built by hand with its own RedisStore and RedisLock, to
 * show that values, expiry, deletes and locks are seen across both. The second uses one hub on a
 * cluster node at port 7000. Each finally puts back the settings it changed, and the 20-second
 * timeouts make a stalled connection fail the test instead of hanging it.
 */
package com.fr.store.impl.redis;

import com.fr.detector.Server;
import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;
import com.fr.store.StateServerActivator;
import com.fr.store.StateServerConfig;
import com.fr.store.impl.StandardStateHubService;
import org.junit.Test;
import redis.clients.jedis.JedisCluster;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RedisStateHubTest {

    @Test(timeout = 20000)
    public void twoHubsShareValuesAndLocksThroughRedis() throws Exception {
        // A name made unique with nanoTime keeps repeated runs apart on the same server.
        String service = "cluster-" + System.nanoTime();
        // reads and deletes take one connection at a time, so a limit of one serves
        RedisConfig.getInstance().setMaxConnection(1);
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
            // The expiring value put by the second hub is seen by the first, then gone after 200
            // ms.
            second.put("k", "v2", 100);
            assertEquals("v2", first.get("k"));
            Thread.sleep(200);
            assertNull(first.get("k"));
            first.delete("k");
            // An Integer put by the first hub and deleted through the second is gone for the
            // first.
            first.put("d", 7);
            second.delete("d");
            assertNull(first.get("d"));

            // The lock taken by the first hub blocks the second until the first deletes it.
            assertTrue(first.setIfNotExist("lock", "node1"));
            assertFalse(second.setIfNotExist("lock", "node2"));
            assertTrue(first.deleteLock("lock"));
            assertTrue(second.setIfNotExist("lock", "node2"));
            assertTrue(second.deleteLock("lock"));
        } finally {
            store.clean();
            StateServerConfig.getInstance().setShareMode(false);
            // Puts back the connection limit of 200 after the test has lowered it to one.
            RedisConfig.getInstance().setMaxConnection(200);
        }
    }

    @Test(timeout = 20000)
    public void hubStoresExpiresAndLocksOnACluster() throws Exception {
        String service = "cluster-" + System.nanoTime();
        HostAndPort node = new HostAndPort();
        // Only the port is set on the configured node; the JedisCluster below connects to
        // localhost:7000 to look at the stored data directly.
        node.setPort(7000);
        RedisClusterConfig.getInstance().setServers(Collections.singletonList(node));
        StateServerConfig.getInstance().setType(Server.REDIS_CLUSTER.name());
        StateServerConfig.getInstance().setShareMode(true);
        new StateServerActivator().start();
        StateHubService hub = StateHubManager.applyForService(service);
        try (JedisCluster cluster = new JedisCluster(new redis.clients.jedis.HostAndPort("localhost", 7000))) {
            hub.put("k", "v", 100);
            assertEquals("v", hub.get("k"));
            // hlen counts the fields of the Redis hash named after the service: 1 after the put
            // and 0 after the delete, so the hub keeps its keys as fields of one hash per service.
            assertEquals(1, cluster.hlen(service));
            Thread.sleep(200);
            assertNull(hub.get("k"));
            hub.delete("k");
            assertEquals(0, cluster.hlen(service));

            assertTrue(hub.setIfNotExist("lock", "node1"));
            assertFalse(hub.setIfNotExist("lock", "node2"));
            assertTrue(hub.deleteLock("lock"));
        } finally {
            StateServerConfig.getInstance().setShareMode(false);
            StateServerConfig.getInstance().setType(Server.REDIS.name());
        }
    }
}
