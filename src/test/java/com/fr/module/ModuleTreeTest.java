package com.fr.module;

import com.fr.startup.activators.BasicActivator;
import org.junit.Test;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
    public void valuesCollectDownAndSingletonsResolveUp() {
        TreeModule root = new TreeModule("root", null);
        TreeModule child = new TreeModule("child", root);
        root.setSingleton(String.class, "top");
        root.addActivator(new BasicActivator());
        child.addMutable("analyzer", Mark.class.getName() + "=" + MarkInterceptor.class.getName());

        assertEquals("top", child.leftFindSingleton(String.class));
        assertNull(root.leftFindSingleton(Integer.class));
        assertNull(child.rightCollectMutable(new MutableKey<String>("none", t -> t)));

        // BasicActivator on the root collects the child's analyzer rule and installs it
        root.start();
        assertEquals("intercepted", new Marked().run());
        root.stop();
    }
}
