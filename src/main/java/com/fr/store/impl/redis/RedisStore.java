/*
 * Stores serialized objects in Redis hashes, one hash per table with the key as the field, and
 * adds optional expiry and alias lookup through extra Redis keys. Expiry records live in one
 * shared hash whose fields are "table^key" and whose values are "startMillis#intervalMillis".
 * Aliases are kept as two mirrored sets: "table~alias" lists "table^key" entries, and "table^key"
 * lists "table~alias" entries. Reads reset the start time of live entries, so expiry counts from
 * the last access. Expired entries stay stored until they are deleted or swept by a background
 * thread every five minutes.
 */
package com.fr.store.impl.redis;

import com.fr.plugin.transform.FunctionRecorder;
import com.fr.serialization.Serializer;
import com.fr.stable.serialize.SerializationUtils;
import com.fr.store.CleanCapable;
import com.fr.store.Converter;
import com.fr.store.StateProcessor;
import com.fr.store.StorageStatistics;
import com.fr.store.access.AccessActionCallback;
import com.fr.store.access.ResourceHolder;
import com.fr.store.impl.AbstractStore;
import com.fr.store.impl.TransactionResource;
import com.fr.store.impl.redis.accessor.FineJedis;
import com.fr.store.impl.redis.accessor.FineJedisTransaction;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <b>功能描述：</b>redis实现的map
 */
@FunctionRecorder
public class RedisStore extends AbstractStore implements CleanCapable, StorageStatistics {

    /**
     * 存储所有过期key的table
     */
    private final static String EXPIRE_KEY_TABLE = "expire_key_table";

    /**
     * 表和key的分隔符
     */
    private final static String TABLE_KEY_SEPARATOR = "^";

    /**
     * 表和alias的分隔符
     */
    private final static String TABLE_ALIAS_SEPARATOR = "~";

    /**
     * 起始时间和可存活时间的分隔符
     */
    private final static String TIME_SEPARATOR = "#";

    /**
     * There is one sweeper per store instance, started by the constructor and stopped by clean().
     */
    private CleanThread cleanThread = new CleanThread(RedisStore.class.getName() + " clean Thread");


    public RedisStore() {
        super();
        // The thread starts at once, but its first sweep runs only after the first five-minute
        // sleep.
        cleanThread.start();
    }


    @Override
    public void clean() {
        // The interrupt makes the thread's sleep throw InterruptedException, which ends its loop.
        // If it arrives during a sweep, the next sleep throws at once.
        if (!this.cleanThread.isInterrupted()) {
            this.cleanThread.interrupt();
        }
    }

    @Override
    public long getCount(String table) {
        return RedisTemplate.getInstance().execute(new AccessActionCallback<Long>() {
            @Override
            public Long doInServer(ResourceHolder resourceHolder) {
                FineJedis jedis = (FineJedis) resourceHolder.getResource();
                // Counts the fields of the table hash, which still include entries that have
                // expired but have not been swept yet.
                return jedis.hlen(table);
            }
        });
    }

    @Override
    public void save(final String table, final String key, Object value) throws Exception {
        // The value is serialized before any Redis call, so a value that is not Serializable fails
        // with ClassCastException without touching the store.
        final byte[] stream = writeObject(value);
        RedisTemplate.getInstance().executeWithTransaction(new AccessActionCallback<Void>() {
            @Override
            public Void doInServer(ResourceHolder resourceHolder) {
                FineJedisTransaction transaction = (FineJedisTransaction) resourceHolder.getResource();
                // Table and key go over as UTF-8 bytes. A plain save leaves any existing expiry
                // record for this key untouched.
                transaction.hset(getUnicode(table), getUnicode(key), stream);
                return null;
            }
        });
    }

    @Override
    public void save(String table, String key, Object value, Serializer serializer) throws Exception {
        // The serializer argument is not used; the value goes through the same writeObject path as
        // the other saves.
        save(table, key, value);
    }

    @Override
    public void save(final String table, final String key, Object value, final long survivalInterval) throws Exception {
        final byte[] stream = writeObject(value);
        RedisTemplate.getInstance().executeWithTransaction(new AccessActionCallback<Void>() {
            @Override
            public Void doInServer(ResourceHolder resourceHolder) {
                FineJedisTransaction resource = (FineJedisTransaction) resourceHolder.getResource();
                resource.hset(getUnicode(table), getUnicode(key), stream);
                // Records the expiry as field "table^key" with value "now#interval" in
                // milliseconds. For example, table "t" and key "k" saved at 1000 with interval 300
                // give "t^k" -> "1000#300", and the entry counts as expired once the clock passes
                // 1300.
                resource.hset(EXPIRE_KEY_TABLE, concat(table, TABLE_KEY_SEPARATOR, key), concat(String.valueOf(System.currentTimeMillis()), TIME_SEPARATOR, String.valueOf(survivalInterval)));
                return null;
            }
        });
    }

    @Override
    public void save(String table, String key, Object value, Serializer serializer, long survivalInterval) throws Exception {
        save(table, key, value, survivalInterval);
    }

    @Override
    public void delete(final String table, final String key) {
        // The same "table^key" string names both the expiry field and the set of alias keys this
        // key belongs to.
        final String expireKey = concat(table, TABLE_KEY_SEPARATOR, key);
        RedisTemplate.getInstance().executeFindWhenTransaction(new AccessActionCallback<Void>() {
            @Override
            public Void doInServer(ResourceHolder resourceHolder) {
                TransactionResource transactionResource = (TransactionResource) resourceHolder.getResource();
                FineJedisTransaction transaction = transactionResource.getTransaction();
                FineJedis jedis = transactionResource.getClient();
                //删除table中的key
                transaction.hdel(getUnicode(table), getUnicode(key));
                // Dropping the expiry record means the sweeper no longer looks at this key.
                transaction.hdel(EXPIRE_KEY_TABLE, expireKey);
                //删除key 对应的别名集合中的当前key
                Set<String> aliasKeys = jedis.smembers(expireKey);
                // The key's own set lists the "table~alias" sets that contain it. That read goes
                // through the plain client, while every removal goes through the transaction.
                if (aliasKeys != null) {
                    for (String aliasKey : aliasKeys) {
                        transaction.srem(aliasKey, expireKey);
                    }
                }
                // Last, the key's reverse set itself is removed.
                transaction.del(expireKey);
                return null;
            }
        });
    }

    @Override
    public void deleteAlias(final String table, final String alias) {
        // For table "t" and alias "a" this is "t~a", whose members are "table^key" strings.
        final String tableAliasKey = concat(table, TABLE_ALIAS_SEPARATOR, alias);
        // The members are read in a separate call, before the deleting callback runs.
        final Set<String> keys = RedisTemplate.getInstance().execute(new AccessActionCallback<Set<String>>() {
            @Override
            public Set<String> doInServer(ResourceHolder resourceHolder) {
                FineJedis jedis = (FineJedis) resourceHolder.getResource();
                return jedis.smembers(tableAliasKey);
            }
        });
        if (keys != null) {
            RedisTemplate.getInstance().executeFindWhenTransaction(new AccessActionCallback<Void>() {
                @Override
                public Void doInServer(ResourceHolder resourceHolder) {
                    TransactionResource transactionResource = (TransactionResource) resourceHolder.getResource();
                    FineJedisTransaction transaction = transactionResource.getTransaction();
                    FineJedis jedis = transactionResource.getClient();
                    for (String key : keys) {
                        //key的格式为表名 ^ key值
                        String currentKey = key.split("\\" + TABLE_KEY_SEPARATOR)[1];
                        String currentExpireKey = concat(table, TABLE_KEY_SEPARATOR, currentKey);
                        //删除表中对应的key
                        transaction.hdel(getUnicode(table), getUnicode(currentKey));
                        transaction.hdel(EXPIRE_KEY_TABLE, currentExpireKey);
                        // Each alias set that holds this key, including the one being deleted,
                        // then loses it, just as in delete.
                        Set<String> keySet = jedis.smembers(currentExpireKey);
                        if (keySet != null) {
                            //删除key 对应的别名集合中的当前key
                            for (String aliasKey : keySet) {
                                transaction.srem(aliasKey, currentExpireKey);
                            }
                        }
                        transaction.del(currentExpireKey);
                    }
                    return null;
                }
            });
        }
    }


    @Override
    public void save(String table, String key, Object value, Converter converter) throws Exception {
        // An interval of 0 means no expiry record is written.
        save(table, key, value, converter, 0);
    }

    @Override
    public void save(final String table, final String key, Object value, final Converter converter, final long survivalInterval) throws Exception {
        final byte[] stream = writeObject(value);
        // Aliases are computed from the value; null or an empty array means there are none.
        final String[] aliases = converter.createAlias(value);
        if (aliases == null || aliases.length == 0) {
            // Without aliases the call falls back to the expiring or the plain save. An interval
            // at or below zero counts as no expiry.
            if (survivalInterval > 0) {
                save(table, key, value, survivalInterval);
            } else {
                save(table, key, value);
            }
        } else {
            RedisTemplate.getInstance().executeWithTransaction(new AccessActionCallback<Void>() {
                @Override
                public Void doInServer(ResourceHolder resourceHolder) {
                    FineJedisTransaction transaction = (FineJedisTransaction) resourceHolder.getResource();
                    transaction.hset(getUnicode(table), getUnicode(key), stream);
                    String expireKey = concat(table, TABLE_KEY_SEPARATOR, key);
                    //目的是建立 别名表名关系
                    for (String alias : aliases) {
                        // For alias "a" on table "t" and key "k", set "t~a" gains "t^k" and set
                        // "t^k" gains "t~a", so each side can find the other.
                        String tableAliasKey = concat(table, TABLE_ALIAS_SEPARATOR, alias);
                        transaction.sadd(tableAliasKey, expireKey);
                        //目的是建立key 对应的 别名表名
                        transaction.sadd(expireKey, tableAliasKey);

                    }
                    // The alias links are always written, but the expiry record is written only
                    // for a positive interval.
                    if (survivalInterval > 0) {
                        transaction.hset(EXPIRE_KEY_TABLE, concat(table, TABLE_KEY_SEPARATOR, key)
                                , concat(String.valueOf(System.currentTimeMillis()), TIME_SEPARATOR, String.valueOf(survivalInterval)));
                    }
                    return null;
                }
            });
        }
    }

    @Override
    public List<Object> getAlias(final String table, final String alias) throws Exception {
        final String tableAliasKey = concat(table, TABLE_ALIAS_SEPARATOR, alias);
        Set<String> allKeys = RedisTemplate.getInstance().execute(new AccessActionCallback<Set<String>>() {
            @Override
            public Set<String> doInServer(ResourceHolder resourceHolder) {
                FineJedis jedis = (FineJedis) resourceHolder.getResource();
                return jedis.smembers(tableAliasKey);
            }
        });
        // Keys whose get returns null are left out, whether missing, expired or unreadable. Each
        // get is its own call and may reset that key's start time.
        List<Object> objects = new LinkedList<Object>();
        if (allKeys != null) {
            for (String k : allKeys) {
                // Splitting on the escaped "^" and taking index 1 strips the "table^" prefix.
                String currentKey = k.split("\\" + TABLE_KEY_SEPARATOR)[1];
                Object o = get(table, currentKey);
                if (o != null) {
                    objects.add(o);
                }
            }
        }
        return objects;
    }

    @Override
    public Object get(final String table, final String key) throws Exception {
        final String expireKey = concat(table, TABLE_KEY_SEPARATOR, key);
        return RedisTemplate.getInstance().executeFindWhenTransaction(new AccessActionCallback<Object>() {
            @Override
            public Object doInServer(ResourceHolder resourceHolder) {
                TransactionResource resource = (TransactionResource) resourceHolder.getResource();
                FineJedis jedis = resource.getClient();
                // A missing expiry record means the entry never expires.
                String expire = jedis.hget(EXPIRE_KEY_TABLE, expireKey);
                if (expire == null) {
                    byte[] bytes = jedis.hget(getUnicode(table), getUnicode(key));
                    if (bytes != null) {
                        try {
                            return readObject(bytes);
                        } catch (Exception e) {
                            return null;
                        }
                    }
                } else {
                    // "#" has no special meaning in a regex, so it splits as written: "1000#300"
                    // gives start 1000 and interval 300.
                    String[] split = expire.split(TIME_SEPARATOR);
                    long startTime = Long.parseLong(split[0]);
                    long survivalInterval = Long.parseLong(split[1]);
                    long curTime = System.currentTimeMillis();
                    // Past start plus interval the entry counts as absent, but it stays stored
                    // until it is deleted or swept.
                    if (curTime > startTime + survivalInterval) {//已过期
                        return null;
                    } else {
                        // Resets the start to now and keeps the interval. For example, "1000#300"
                        // read at 1200 becomes "1200#300", which lasts until 1500.
                        resource.getTransaction().hset(EXPIRE_KEY_TABLE, expireKey, concat(String.valueOf(curTime), TIME_SEPARATOR, split[1]));
                        byte[] bytes = jedis.hget(getUnicode(table), getUnicode(key));
                        if (bytes != null) {
                            try {
                                return readObject(bytes);
                            } catch (Exception e) {
                                return null;
                            }
                        }
                    }
                }
                return null;
            }
        });
    }

    @Override
    public Object get(String table, String key, Serializer serializer) throws Exception {
        // The serializer argument is not used; reading always uses readObject.
        return get(table, key);
    }

    private byte[] writeObject(Object value) {
        ByteArrayOutputStream temp = new ByteArrayOutputStream();
        // The cast requires a Serializable value; anything else throws ClassCastException.
        SerializationUtils.serialize((Serializable) value, temp);
        return temp.toByteArray();
    }

    @Override
    public Set<String> groupOfSameAlias(String table, String alias) throws Exception {
        // Members of "table~alias" are "table^key" strings, returned as bare keys.
        String keyGroup = concat(table, TABLE_ALIAS_SEPARATOR, alias);
        return getMembers(table, keyGroup);
    }

    @Override
    public Set<String> aliasesOfKey(String table, String key) throws Exception {
        // "table^key" names the key's reverse set, whose "table~alias" members are returned as
        // bare aliases.
        String aliasGroup = concat(table, TABLE_KEY_SEPARATOR, key);
        return getMembers(table, aliasGroup);
    }


    private Set<String> getMembers(final String table, final String groupKey) {
        Set<String> members = RedisTemplate.getInstance().execute(new AccessActionCallback<Set<String>>() {
            @Override
            public Set<String> doInServer(ResourceHolder resourceHolder) {
                FineJedis jedis = (FineJedis) resourceHolder.getResource();
                return jedis.smembers(groupKey);
            }
        });
        Set<String> set = new HashSet<String>();
        if (members != null) {
            for (String k : members) {
                // Both separators are one character long, so skipping the table name plus one
                // strips the prefix. With table "t", "t^k" becomes "k".
                set.add(k.substring(table.length() + 1));
            }
        }
        return set;
    }

    /**
     * Table and key names for the data hashes go over as UTF-8 bytes. A null name throws
     * IllegalArgumentException before any Redis call.
     */
    private byte[] getUnicode(String key) {
        if (key == null) {
            throw new IllegalArgumentException("key cannot be null");
        }
        try {
            return key.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support.
            throw new IllegalArgumentException("unknown charset");
        }
    }

    /**
     * Joins the parts with nothing between them, so callers pass the separator as a middle part.
     */
    private String concat(String... attrs) {
        StringBuilder kb = new StringBuilder();
        for (String str : attrs) {
            kb.append(str);
        }
        return kb.toString();
    }

    private Object readObject(byte[] stream) throws Exception {
        return SerializationUtils.deserialize(stream);
    }

    /**
     * Sweeps the shared expiry hash, removing each expired entry together with its expiry record
     * and alias links.
     */
    private class CleanThread extends Thread implements StateProcessor {
        public CleanThread(String s) {
            super(s);
        }

        public void removeExpireState() {
            // The whole expiry hash is read in one call, and each entry is then checked in a
            // second callback that holds the transaction.
            final Map<String, String> keysTodelete = RedisTemplate.getInstance().execute(new AccessActionCallback<Map<String, String>>() {
                @Override
                public Map<String, String> doInServer(ResourceHolder resourceHolder) {
                    FineJedis jedis = (FineJedis) resourceHolder.getResource();
                    return jedis.hgetAll(EXPIRE_KEY_TABLE);
                }
            });
            if (keysTodelete == null || keysTodelete.size() == 0) {
                return;
            }
            RedisTemplate.getInstance().executeFindWhenTransaction(new AccessActionCallback<Void>() {
                @Override
                public Void doInServer(ResourceHolder resourceHolder) {
                    TransactionResource resource = (TransactionResource) resourceHolder.getResource();
                    FineJedisTransaction transaction = resource.getTransaction();
                    FineJedis jedis = resource.getClient();
                    for (Map.Entry<String, String> expireKeyWithTime : keysTodelete.entrySet()) {//对于所有key
                        String expire = expireKeyWithTime.getValue();
                        // A null record, or one that does not split into exactly a start and an
                        // interval, is skipped and left in place.
                        if (expire == null) {
                            continue;
                        }
                        String[] split = expire.split(TIME_SEPARATOR);
                        if (split.length != 2) {
                            continue;
                        }
                        long startTime = Long.parseLong(split[0]);
                        long survivalInterval = Long.parseLong(split[1]);
                        long curTime = System.currentTimeMillis();
                        if (curTime > startTime + survivalInterval) {//已过期
                            String expireKey = expireKeyWithTime.getKey();
                            String[] keyPair = expireKey.split("\\" + TABLE_KEY_SEPARATOR);
                            // A field that does not split into exactly a table and a key, for
                            // example one containing a second "^", is skipped.
                            if (keyPair.length != 2) {
                                continue;
                            }
                            //删除表中对应的key
                            transaction.hdel(getUnicode(keyPair[0]), getUnicode(keyPair[1]));
                            transaction.hdel(EXPIRE_KEY_TABLE, expireKey);
                            Set<String> keySet = jedis.smembers(expireKey);
                            if (keySet != null) {
                                //删除key 对应的别名集合中的当前key
                                for (String aliasKey : keySet) {
                                    transaction.srem(aliasKey, expireKey);
                                }
                            }
                            transaction.del(expireKey);
                        }
                    }
                    return null;
                }
            });
        }

        @Override
        public void run() {
            while (true) {
                try {
                    // 5 * 60 * 1000 = 300000 ms, or five minutes, between sweeps.
                    Thread.sleep(5 * 60 * 1000);
                    // Any failure other than an interrupt is swallowed, and the loop sleeps and
                    // sweeps again.
                    removeExpireState();
                } catch (InterruptedException e) {
                    // An interrupt from clean() ends the loop, and with it the thread.
                    break;
                } catch (Throwable e) {
                }
            }

        }
    }
}
