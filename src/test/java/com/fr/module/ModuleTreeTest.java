/*
 * Builds a two-level module tree, gives the child an "analyzer" rule that maps the Mark annotation
 * to MarkInterceptor, and starts the root with a BasicActivator. After start, the Mark-annotated
 * method returns the interceptor's value instead of its own, showing the child's rule reached
 * running code; stop then shuts the tree down.
 */
package com.fr.module;

import com.fr.startup.activators.BasicActivator;
import org.junit.Test;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import static org.junit.Assert.assertEquals;

public class ModuleTreeTest {

    @Retention(RetentionPolicy.RUNTIME)
    public @interface Mark {
    }

    public static class MarkInterceptor {
        public static String intercept() {
            return "intercepted";
        }
    }

    public static class Marked {
        @Mark
        public String run() {
            return "plain";
        }
    }

    @Test
    public void rootActivatorCollectsValuesOfChildModules() {
        TreeModule root = new TreeModule("root", null);
        TreeModule child = new TreeModule("child", root);
        root.addActivator(new BasicActivator());
        // The rule value is the annotation's class name, "=", then the interceptor's class name,
        // both fully qualified.
        child.addMutable("analyzer", Mark.class.getName() + "=" + MarkInterceptor.class.getName());

        // BasicActivator on the root collects the child's analyzer rule and installs it
        root.start();
        assertEquals("intercepted", new Marked().run());
        root.stop();
    }
}
