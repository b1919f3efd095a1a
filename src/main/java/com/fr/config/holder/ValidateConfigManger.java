/*
 * Keeps the configuration change listeners and tells those that accept a changed class.
 */
package com.fr.config.holder;

import com.fr.config.Configuration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ValidateConfigManger {

    private static final ValidateConfigManger INSTANCE = new ValidateConfigManger();

    /**
     * Copy-on-write, so fire can loop while other threads register listeners. A listener added
     * during a fire misses that fire.
     */
    private final List<ConfigChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static ValidateConfigManger getInstance() {
        return INSTANCE;
    }

    public void registerListener(ConfigChangeListener listener) {
        // Duplicates are kept; a listener registered twice runs change twice per fire.
        listeners.add(listener);
    }

    public void fire(Class<? extends Configuration> clazz) {
        // Listeners run in registration order. An exception from one skips the rest and reaches
        // the caller of Conf.set.
        for (ConfigChangeListener listener : listeners) {
            if (listener.accept(clazz)) {
                listener.change();
            }
        }
    }
}
