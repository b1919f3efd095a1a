/*
 * Names a kind of values that modules declare in server-startup.xml and that are collected over
 * the module tree; it turns the declared text into a value of type T.
 */
package com.fr.module;

import java.util.function.Function;

public class MutableKey<T> {
    private final String name;
    private final Function<String, T> converter;

    public MutableKey(String name, Function<String, T> converter) {
        this.name = name;
        this.converter = converter;
    }

    public String getName() {
        return name;
    }

    T convert(String text) {
        return converter.apply(text);
    }
}
