/*
 * Configuration for a single server: host, port, password and a connection limit, defaulting to
 * localhost, 6379, an empty string and 200. The password is encrypted before it is stored and
 * decrypted when read, and clone gives the copy holder references of its own instead of the
 * original's.
 */
package com.fr.store.impl.redis;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.security.SecurityToolbox;

/**
 * <b>功能描述：</b>redis配置信息
 */
public class RedisConfig extends DefaultConfiguration {

    private static volatile RedisConfig redisConfig = null;

    private Conf<String> host     = Holders.simple("localhost");
    private Conf<Integer> port    = Holders.simple(6379);
    private Conf<String>  password= Holders.simple("");
    private Conf<Integer> maxConnection = Holders.simple(200);

    public static RedisConfig getInstance() {
        // The first call fetches the instance from the configuration context, and later calls
        // return the cached one.
        if (redisConfig == null) {
            redisConfig = ConfigContext.getConfigInstance(RedisConfig.class);
        }
        return redisConfig;
    }

    public String getHost() {
        return this.host.get();
    }

    public int getPort() {
        return this.port.get();
    }

    public void setHost(String host) {
        this.host.set(host);
    }


    public void setPort(int port) {
        this.port.set(port);
    }


    /**
     * 设置redis server密码
     * @param password 密码
     */
    public void setPassword(String password) {
        // Only the encrypted text reaches the holder.
        this.password.set(SecurityToolbox.encrypt(password));
    }

    /**
     * 获取redis server密码
     * @return 密码
     */
    public String getPassword() {
        String pwd = this.password.get();
        // The default empty value is handed back unchanged instead of going through decryption.
        if ("".equals(pwd)) {
            return "";
        }
        return SecurityToolbox.decrypt(pwd);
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

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the holder references, so each one is then replaced with the result
        // of that holder's own clone, and the two instances stop sharing the same holder
        // references.
        RedisConfig redisConfig = (RedisConfig)super.clone();
        redisConfig.host = (Conf<String>)host.clone();
        redisConfig.port = (Conf<Integer>)port.clone();
        redisConfig.password = (Conf<String>)password.clone();
        redisConfig.maxConnection = (Conf<Integer>)maxConnection.clone();
        return redisConfig;
    }
}
