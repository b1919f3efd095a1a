/*
 * Server preferences: the custom error template, empty by default. A value ending in .html is a
 * page beside the workspace folder; any other value is a URL that errors are posted to.
 */
package com.fr.config;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class ServerPreferenceConfig extends DefaultConfiguration {

    private Conf<String> errorTemplate = Holders.simple("");

    public static ServerPreferenceConfig getInstance() {
        return ConfigContext.getConfigInstance(ServerPreferenceConfig.class);
    }

    public String getErrorTemplate() {
        return errorTemplate.get();
    }

    public void setErrorTemplate(String errorTemplate) {
        this.errorTemplate.set(errorTemplate);
    }
}
