/*
 * Runs store work on a Jedis pool built from RedisConfig: plain calls, calls in a MULTI/EXEC
 * transaction, and transaction calls that also read through a second connection. A RedisConfig
 * change drops the pool, so the next call connects with the new settings.
 */
package com.fr.store.impl.redis;

import com.fr.config.Configuration;
import com.fr.config.holder.ConfigChangeListener;
import com.fr.stable.StringUtils;
import com.fr.store.access.AccessActionCallback;
import com.fr.store.access.ResourceHolder;
import com.fr.store.impl.TransactionResource;
import com.fr.store.impl.redis.accessor.FineJedis;
import com.fr.store.impl.redis.accessor.FineJedisTransaction;
import com.fr.transaction.ValidateProxy;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.Protocol;
import redis.clients.jedis.Transaction;

public class RedisTemplate {

    private static volatile RedisTemplate instance = null;

    static {
        ValidateProxy.getInstance().getValidateManager().registerListener(new ConfigChangeListener() {
            @Override
            public boolean accept(Class<? extends Configuration> conf) {
                return conf.equals(RedisConfig.class);
            }

            @Override
            public void change() {
                reset();
            }
        });
    }

    private final JedisPool pool;

    private RedisTemplate(RedisConfig config) {
        JedisPoolConfig poolConfig = new JedisPoolConfig();
        poolConfig.setMaxTotal(config.getMaxConnection());
        String password = config.getPassword();
        pool = new JedisPool(poolConfig, config.getHost(), config.getPort(), Protocol.DEFAULT_TIMEOUT,
                StringUtils.isEmpty(password) ? null : password);
    }

    public static RedisTemplate getInstance() {
        if (instance == null) {
            synchronized (RedisTemplate.class) {
                if (instance == null) {
                    instance = new RedisTemplate(RedisConfig.getInstance());
                }
            }
        }
        return instance;
    }

    private static synchronized void reset() {
        if (instance != null) {
            instance.pool.close();
            instance = null;
        }
    }

    /**
     * The callback gets a FineJedis.
     */
    public <T> T execute(AccessActionCallback<T> callback) {
        try (Jedis jedis = pool.getResource()) {
            FineJedis client = new FineJedis(jedis);
            return callback.doInServer(() -> client);
        }
    }

    /**
     * The callback gets a FineJedisTransaction; its writes run together when it returns.
     */
    public <T> T executeWithTransaction(AccessActionCallback<T> callback) {
        try (Jedis jedis = pool.getResource()) {
            Transaction transaction = jedis.multi();
            FineJedisTransaction resource = new FineJedisTransaction(transaction);
            return commit(transaction, callback, () -> resource);
        }
    }

    /**
     * The callback gets a TransactionResource: reads through its client, writes through its
     * transaction.
     */
    public <T> T executeFindWhenTransaction(AccessActionCallback<T> callback) {
        try (Jedis jedis = pool.getResource(); Jedis reader = pool.getResource()) {
            Transaction transaction = jedis.multi();
            TransactionResource resource = new TransactionResource(new FineJedisTransaction(transaction), new FineJedis(reader));
            return commit(transaction, callback, () -> resource);
        }
    }

    private <T> T commit(Transaction transaction, AccessActionCallback<T> callback, ResourceHolder holder) {
        T result;
        try {
            result = callback.doInServer(holder);
        } catch (RuntimeException e) {
            transaction.discard();
            throw e;
        }
        transaction.exec();
        return result;
    }
}
