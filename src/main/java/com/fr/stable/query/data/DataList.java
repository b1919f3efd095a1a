/*
 * The rows a query returns.
 */
package com.fr.stable.query.data;

import java.util.List;

public class DataList<T> {

    private final List<T> list;

    public DataList(List<T> list) {
        this.list = list;
    }

    public List<T> getList() {
        return list;
    }
}
