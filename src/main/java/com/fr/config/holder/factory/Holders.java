/*
 * Creates holders: simple wraps any value, and objCollection wraps a collection whose add and
 * remove count as changes.
 */
package com.fr.config.holder.factory;

import com.fr.config.holder.Conf;
import com.fr.config.holder.impl.ObjectColConf;

import java.util.Collection;

public class Holders {

    public static <T> Conf<T> simple(T value) {
        return new Conf<>(value);
    }

    public static <T extends Collection<E>, E> ObjectColConf<T> objCollection(T value, Class<E> type) {
        return new ObjectColConf<>(value);
    }
}
