/*
 * Special formula values: the empty value and the error value of a bad call.
 */
package com.fr.stable;

public final class Primitive {

    public static final Primitive NULL = new Primitive("");

    public static final Primitive ERROR_NAME = new Primitive("#NAME?");

    private final String text;

    private Primitive(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
