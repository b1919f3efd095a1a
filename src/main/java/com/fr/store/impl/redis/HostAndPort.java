/*
 * Holds one server entry as configuration: host, port and password each live in their own holder,
 * defaulting to localhost, 6379 and an empty string. The password is encrypted before it is stored
 * and decrypted when read.
 */
package com.fr.store.impl.redis;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;
import com.fr.security.SecurityToolbox;

public class HostAndPort extends UniqueKey {

    private Conf<String> host     = Holders.simple("localhost");
    private Conf<Integer> port    = Holders.simple(6379);
    private Conf<String>  password= Holders.simple("");

    public void setHost(String host) {
        this.host.set(host);
    }


    public void setPort(int port) {
        this.port.set(port);
    }

    public String getHost() {
        return this.host.get();
    }

    public int getPort() {
        return this.port.get();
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
        // The default empty value is returned as is, skipping decryption.
        if ("".equals(pwd)) {
            return "";
        }
        return SecurityToolbox.decrypt(pwd);
    }

}
