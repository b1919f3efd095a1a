/*
 * The array value of a formula, e.g. the rows a SQL or RECORDS call returns.
 */
package com.fr.general;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FArray<T> {

    private final List<T> list;

    public FArray() {
        this.list = new ArrayList<T>();
    }

    public FArray(T[] array) {
        this.list = new ArrayList<T>(Arrays.asList(array));
    }

    public void add(T value) {
        list.add(value);
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
