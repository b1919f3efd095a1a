/*
 * Configuration of the state server: whether the hub is shared by a cluster (share mode) and the
 * store type used then (a Server name, REDIS by default). A change makes StateServerActivator
 * switch the hub.
 */
package com.fr.store;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.detector.Server;

public class StateServerConfig extends DefaultConfiguration {

    private static volatile StateServerConfig config = null;

    private Conf<Boolean> shareMode = Holders.simple(false);
    private Conf<String> type = Holders.simple(Server.REDIS.name());

    public static StateServerConfig getInstance() {
        if (config == null) {
            config = ConfigContext.getConfigInstance(StateServerConfig.class);
        }
        return config;
    }

    public boolean isShareMode() {
        return shareMode.get();
    }

    public void setShareMode(boolean shareMode) {
        this.shareMode.set(shareMode);
    }

    public String getType() {
        return type.get();
    }

    public void setType(String type) {
        this.type.set(type);
    }
}
