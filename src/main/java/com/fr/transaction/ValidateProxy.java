/*
 * A single shared entry to the configuration validate manager, through which RedisTemplate
 * registers its config-change listener.
 */
package com.fr.transaction;

import com.fr.config.holder.ValidateConfigManger;

public class ValidateProxy {

    private static final ValidateProxy INSTANCE = new ValidateProxy();

    public static ValidateProxy getInstance() {
        return INSTANCE;
    }

    public ValidateConfigManger getValidateManager() {
        return ValidateConfigManger.getInstance();
    }
}
