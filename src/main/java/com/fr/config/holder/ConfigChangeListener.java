/*
 * Told by ValidateConfigManger when a configuration class it accepts changes.
 */
package com.fr.config.holder;

import com.fr.config.Configuration;

public interface ConfigChangeListener {

    boolean accept(Class<? extends Configuration> clazz);

    void change();
}
