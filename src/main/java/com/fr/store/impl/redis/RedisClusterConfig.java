/*
 * Keeps the cluster's server entries and a connection limit, default 20, as one configuration
 * object. Callers obtain it through getInstance and change the server collection by adding or
 * removing single entries or by replacing the whole collection.
 */
package com.fr.store.impl.redis;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ObjectColConf;

import java.util.ArrayList;
import java.util.Collection;

public class RedisClusterConfig extends DefaultConfiguration {

    private static RedisClusterConfig config = null;

    /**
     * Collection holder typed to HostAndPort entries, starting empty.
     */
    private ObjectColConf<Collection<HostAndPort>> servers = Holders.objCollection(new ArrayList<>(), HostAndPort.class);
    private Conf<Integer> maxConnection = Holders.simple(20);

    public static RedisClusterConfig getInstance() {
        // Looked up from the configuration context on the first call and cached in the static
        // field afterwards.
        if (config == null) {
            config = ConfigContext.getConfigInstance(RedisClusterConfig.class);
        }
        return config;
    }

    public void addServer(HostAndPort hostAndPort) {
        servers.add(hostAndPort);
    }

    public void removeServer(HostAndPort hostAndPort) {
        servers.remove(hostAndPort);
    }

    /**
     * 设置所有server
     */
    public void setServers(Collection<HostAndPort> collection) {
        // Replaces the whole collection instead of merging into it.
        servers.set(collection);
    }

    /**
     * 设置最大链接数
     * @param maxCon 最大链接数
     */
    public void setMaxConnection(int maxCon) {
        this.maxConnection.set(maxCon);
    }

    /**
     * 获取最大链接数
     * @return 最大链接数
     */
    public int getMaxConnection() {
        return this.maxConnection.get();
    }

    public Collection<HostAndPort> getServers() {
        return servers.get();
    }

}
