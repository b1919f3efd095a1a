/*
 * The user's log4j settings: the level of the root logger, which writes to the console. Changing
 * the level tells the configuration listeners, and FRLogger then reconfigures log4j from
 * getUserConfig.
 */
package com.fr.general.log;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

import java.util.Properties;

public class Log4jConfig extends DefaultConfiguration {

    private Conf<String> rootLevel = Holders.simple("INFO");

    public static Log4jConfig getInstance() {
        return ConfigContext.getConfigInstance(Log4jConfig.class);
    }

    public String getRootLevel() {
        return rootLevel.get();
    }

    public void setRootLevel(String level) {
        rootLevel.set(level);
    }

    public static Properties getUserConfig() {
        Properties properties = new Properties();
        properties.setProperty("log4j.rootLogger", getInstance().getRootLevel() + ", console");
        properties.setProperty("log4j.appender.console", "org.apache.log4j.ConsoleAppender");
        properties.setProperty("log4j.appender.console.layout", "org.apache.log4j.PatternLayout");
        properties.setProperty("log4j.appender.console.layout.ConversionPattern", "%d{yyyy-MM-dd HH:mm:ss} %p %m%n");
        return properties;
    }
}
