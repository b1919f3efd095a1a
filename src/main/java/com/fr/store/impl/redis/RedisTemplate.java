/*
 * Runs store work on Redis: on the server of RedisConfig, or on the cluster of RedisClusterConfig
 * when the state server type is REDIS_CLUSTER. Plain calls, and calls whose writes run together
 * when they return (in one MULTI/EXEC transaction; on a cluster, whose keys lie on several nodes,
 * in one pipeline), which may also read. Each command takes a connection only while it runs, so
 * any connection limit serves. A change of either config or of the state server drops the client,
 * so the next call connects with the new settings.
 */
package com.fr.store.impl.redis;

import com.fr.config.Configuration;
import com.fr.config.holder.ConfigChangeListener;
import com.fr.detector.Server;
import com.fr.stable.StringUtils;
import com.fr.store.StateServerConfig;
import com.fr.store.access.AccessActionCallback;
import com.fr.store.access.ResourceHolder;
import com.fr.store.impl.TransactionResource;
import com.fr.store.impl.redis.accessor.FineJedis;
import com.fr.store.impl.redis.accessor.FineJedisTransaction;
import com.fr.transaction.ValidateProxy;
import redis.clients.jedis.AbstractPipeline;
import redis.clients.jedis.AbstractTransaction;
import redis.clients.jedis.ConnectionPoolConfig;
import redis.clients.jedis.JedisCluster;
import redis.clients.jedis.JedisPooled;
import redis.clients.jedis.Protocol;
import redis.clients.jedis.UnifiedJedis;

import java.util.HashSet;
import java.util.Set;

public class RedisTemplate {

    private static volatile RedisTemplate instance = null;

    static {
        ValidateProxy.getInstance().getValidateManager().registerListener(new ConfigChangeListener() {
            @Override
            public boolean accept(Class<? extends Configuration> conf) {
                return conf.equals(RedisConfig.class) || conf.equals(RedisClusterConfig.class)
                        || conf.equals(StateServerConfig.class);
            }

            @Override
            public void change() {
                reset();
            }
        });
    }

    private final UnifiedJedis client;

    private RedisTemplate() {
        if (Server.REDIS_CLUSTER == Server.fromString(StateServerConfig.getInstance().getType())) {
            RedisClusterConfig config = RedisClusterConfig.getInstance();
            Set<redis.clients.jedis.HostAndPort> nodes = new HashSet<>();
            String password = null;
            for (HostAndPort server : config.getServers()) {
                nodes.add(new redis.clients.jedis.HostAndPort(server.getHost(), server.getPort()));
                password = StringUtils.isEmpty(server.getPassword()) ? null : server.getPassword();
            }
            client = new JedisCluster(nodes, Protocol.DEFAULT_TIMEOUT, Protocol.DEFAULT_TIMEOUT,
                    JedisCluster.DEFAULT_MAX_ATTEMPTS, password, poolConfig(config.getMaxConnection()));
        } else {
            RedisConfig config = RedisConfig.getInstance();
            String password = config.getPassword();
            client = new JedisPooled(poolConfig(config.getMaxConnection()), config.getHost(), config.getPort(),
                    Protocol.DEFAULT_TIMEOUT, StringUtils.isEmpty(password) ? null : password);
        }
    }

    private static ConnectionPoolConfig poolConfig(int maxConnection) {
        ConnectionPoolConfig poolConfig = new ConnectionPoolConfig();
        poolConfig.setMaxTotal(maxConnection);
        return poolConfig;
    }

    public static RedisTemplate getInstance() {
        if (instance == null) {
            synchronized (RedisTemplate.class) {
                if (instance == null) {
                    instance = new RedisTemplate();
                }
            }
        }
        return instance;
    }

    private static synchronized void reset() {
        if (instance != null) {
            instance.client.close();
            instance = null;
        }
    }

    /**
     * The callback gets a FineJedis.
     */
    public <T> T execute(AccessActionCallback<T> callback) {
        FineJedis jedis = new FineJedis(client);
        return callback.doInServer(() -> jedis);
    }

    /**
     * The callback gets a FineJedisTransaction; its writes run together when it returns.
     */
    public <T> T executeWithTransaction(AccessActionCallback<T> callback) {
        FineJedisTransaction transaction = new FineJedisTransaction();
        return commit(transaction, callback, () -> transaction);
    }

    /**
     * The callback gets a TransactionResource: reads through its client, writes through its
     * transaction.
     */
    public <T> T executeFindWhenTransaction(AccessActionCallback<T> callback) {
        FineJedisTransaction transaction = new FineJedisTransaction();
        TransactionResource resource = new TransactionResource(transaction, new FineJedis(client));
        return commit(transaction, callback, () -> resource);
    }

    /**
     * Runs the callback, then its queued writes; when the callback throws, none of them run, and a
     * callback that only read sends no MULTI/EXEC.
     */
    private <T> T commit(FineJedisTransaction transaction, AccessActionCallback<T> callback, ResourceHolder holder) {
        T result = callback.doInServer(holder);
        if (transaction.isEmpty()) {
            return result;
        }
        if (client instanceof JedisCluster) {
            try (AbstractPipeline pipeline = client.pipelined()) {
                transaction.writeTo(pipeline);
            }
        } else {
            try (AbstractTransaction multi = client.multi()) {
                transaction.writeTo(multi);
                multi.exec();
            }
        }
        return result;
    }
}
