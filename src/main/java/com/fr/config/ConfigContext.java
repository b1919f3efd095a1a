/*
 * Hands out one instance per configuration class and binds its holders to that class, so a change
 * to any holder tells the listeners of the class.
 */
package com.fr.config;

import com.fr.config.holder.Conf;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ConfigContext is the one shared registry of configurations; every getInstance method of a
 * configuration class comes through here.
 */
public class ConfigContext {

    private static final Map<Class<?>, Configuration> INSTANCES = new ConcurrentHashMap<>();

    public static <T extends Configuration> T getConfigInstance(Class<T> clazz) {
        // On the ConcurrentHashMap, computeIfAbsent runs create at most once per class, so
        // concurrent callers all receive the same instance.
        return clazz.cast(INSTANCES.computeIfAbsent(clazz, ConfigContext::create));
    }

    private static Configuration create(Class<?> clazz) {
        try {
            java.lang.reflect.Constructor<?> constructor = clazz.getDeclaredConstructor();
            // setAccessible lets a private no-argument constructor be used; a class without one
            // throws NoSuchMethodException.
            constructor.setAccessible(true);
            Configuration conf = (Configuration) constructor.newInstance();
            // The walk stops just before Configuration, so holders declared in superclasses are
            // bound too. Each holder is bound to the class asked for: serverCharset is bound to
            // ServerConfig.class.
            for (Class<?> c = clazz; c != Configuration.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Conf.class.isAssignableFrom(field.getType())) {
                        field.setAccessible(true);
                        ((Conf<?>) field.get(conf)).bind(clazz.asSubclass(Configuration.class));
                    }
                }
            }
            return conf;
        } catch (ReflectiveOperationException e) {
            // Because create throws, computeIfAbsent records no instance, so a later call tries
            // again.
            throw new IllegalStateException(e);
        }
    }
}
