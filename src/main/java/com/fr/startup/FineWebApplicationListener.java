/*
 * The entry the servlet container calls: on start it hands the servlet context to
 * FineWebApplicationStartup and starts it and its Spring starter; on shutdown it stops both.
 */
package com.fr.startup;

import com.fr.log.FineLoggerFactory;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebListener;

@WebListener
public class FineWebApplicationListener implements ServletContextListener {

    @Override
    public void contextInitialized(ServletContextEvent event) {
        FineWebApplicationStartup startup = FineWebApplicationStartup.getInstance();
        startup.init(event.getServletContext());
        startup.start();
        startup.getSpringStarter().start();
        FineLoggerFactory.getLogger().info("Web application started at {}", event.getServletContext().getContextPath());
    }

    @Override
    public void contextDestroyed(ServletContextEvent event) {
        // stop closes the Spring context first, then the modules
        FineWebApplicationStartup.getInstance().stop();
        FineLoggerFactory.getLogger().info("Web application stopped");
    }
}
