/*
 * Runs the web application listener against a ServletContext built as a dynamic proxy backed by a
 * map. Startup must take the web app name from the context path, set the build file path, replace
 * a custom email class with EmailManager, make the state hub ready and put an active Spring
 * context under the root attribute. Shutdown must close that context, remove the attribute and
 * make the hub not ready. The loop repeats the whole cycle to show that a second start after a
 * stop works.
 */
package com.fr.startup;

import com.fr.base.EmailConf;
import com.fr.base.EmailManager;
import com.fr.stable.BuildContext;
import com.fr.stable.ProductConstants;
import com.fr.store.StateHubManager;
import org.junit.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.web.context.WebApplicationContext;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FineWebApplicationStartupTest {

    /**
     * A subclass that exists only so the test can see startup put EmailManager back in its place.
     */
    public static class OtherMail extends EmailManager {
    }

    /**
     * Holds the servlet context attributes; the proxy and spring() share it, so the test reads
     * what the listener stored.
     */
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    /**
     * Only the context path and attribute methods have real behaviour; every other method answers
     * with an empty Enumeration when that is its return type, 0 when it returns int, and null
     * otherwise.
     */
    private final ServletContext context = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{ServletContext.class}, (p, m, a) -> {
                switch (m.getName()) {
                    // From "/webroot" startup derives the name "webroot", without the leading
                    // slash, as asserted below.
                    case "getContextPath": return "/webroot";
                    case "getAttribute": return attributes.get(a[0]);
                    case "setAttribute": return attributes.put((String) a[0], a[1]);
                    case "removeAttribute": return attributes.remove(a[0]);
                    default:
                        if (m.getReturnType() == Enumeration.class) {
                            return Collections.emptyEnumeration();
                        }
                        return m.getReturnType() == int.class ? 0 : null;
                }
            });

    private ConfigurableApplicationContext spring() {
        return (ConfigurableApplicationContext) attributes.get(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE);
    }

    @Test
    public void containerStartsAndStopsModulesAndSpring() {
        // Cleared first so the assertion proves startup set the name, rather than a value left
        // over from elsewhere.
        ProductConstants.WEB_APP_NAME = null;
        FineWebApplicationListener listener = new FineWebApplicationListener();
        ServletContextEvent event = new ServletContextEvent(context);

        // the second round takes the already parsed tree through ModuleRole.ServerRoot
        for (int round = 0; round < 2; round++) {
            // Set again before each round so each startup has to replace it.
            EmailConf.setEmailClass(OtherMail.class);
            listener.contextInitialized(event);
            assertEquals("webroot", ProductConstants.WEB_APP_NAME);
            assertEquals("/com/fr/stable/build.properties", BuildContext.getBuildFilePath());
            assertEquals(EmailManager.class, EmailConf.getInstance().getClass());
            assertTrue(StateHubManager.isReady());
            ConfigurableApplicationContext spring = spring();
            assertTrue(spring.isActive());
            assertNotNull(spring.getBean(FineWebApplicationConfiguration.class));

            listener.contextDestroyed(event);
            assertFalse(spring.isActive());
            // Reading null shows the attribute was removed, not only the context closed.
            assertNull(spring());
            assertFalse(StateHubManager.isReady());
        }
    }
}
