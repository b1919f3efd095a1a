/*
 * A holder of a collection; adding or removing an element counts as a change.
 */
package com.fr.config.holder.impl;

import com.fr.config.holder.Conf;

import java.util.Collection;

public class ObjectColConf<T extends Collection> extends Conf<T> {

    public ObjectColConf(T value) {
        super(value);
    }

    @SuppressWarnings("unchecked")
    public void add(Object element) {
        get().add(element);
        changed();
    }

    public void remove(Object element) {
        get().remove(element);
        changed();
    }
}
