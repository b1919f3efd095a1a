/*
 * A part of a module that is started and stopped with it. Through its module it finds singletons
 * up the tree and collects keyed values down the tree.
 */
package com.fr.module;

import java.util.List;

public abstract class Activator {
    private Module module;

    public abstract void start();

    public abstract void stop();

    void setModule(Module module) {
        this.module = module;
    }

    /**
     * 收集本模块及其子模块中该 key 下的所有值
     */
    public <T> List<T> rightCollectMutable(MutableKey<T> key) {
        return module.rightCollectMutable(key);
    }

    /**
     * 从本模块起向上查找单例
     */
    public <T> T leftFindSingleton(Class<T> type) {
        return module.leftFindSingleton(type);
    }
}
