/*
 * Names a kind of values that modules declare (in server-startup.xml) and that are collected over
 * the module tree; T is the type of the values.
 */
package com.fr.module;

public class MutableKey<T> {
    private final String name;

    public MutableKey(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
