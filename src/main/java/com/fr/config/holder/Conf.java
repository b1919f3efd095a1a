/*
 * Holds one configuration value; setting it tells the listeners of the owning configuration.
 */
package com.fr.config.holder;

import com.fr.config.Configuration;

public class Conf<T> implements Cloneable {

    private volatile T value;

    /**
     * Stays null until ConfigContext binds it. A holder that was never bound changes its value
     * without telling anyone.
     */
    private Class<? extends Configuration> owner;

    public Conf(T value) {
        this.value = value;
    }

    public void bind(Class<? extends Configuration> owner) {
        this.owner = owner;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
        // The value is written first, so listeners that read get() see the new one.
        changed();
    }

    /**
     * Protected so that ObjectColConf can report changes made inside its collection.
     */
    protected void changed() {
        if (owner != null) {
            ValidateConfigManger.getInstance().fire(owner);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
