/*
 * A node of the module tree: it holds activators, singletons and keyed values. start starts its
 * activators and then its children; stop stops them in reverse.
 */
package com.fr.module;

import java.util.List;

public interface Module {

    <T> void setSingleton(Class<T> type, T value);

    /**
     * 从本模块起向上查找单例，找不到时为 null
     */
    <T> T leftFindSingleton(Class<T> type);

    /**
     * 收集本模块及其子模块中该 key 下的所有值，没有时为 null
     */
    <T> List<T> rightCollectMutable(MutableKey<T> key);

    void start();

    void stop();
}
