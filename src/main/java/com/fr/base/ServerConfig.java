/*
 * Server-wide web settings: the charset pages and responses are written in, UTF-8 by default.
 */
package com.fr.base;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class ServerConfig extends DefaultConfiguration {

    private Conf<String> serverCharset = Holders.simple("UTF-8");

    public static ServerConfig getInstance() {
        return ConfigContext.getConfigInstance(ServerConfig.class);
    }

    public String getServerCharset() {
        return serverCharset.get();
    }
}
