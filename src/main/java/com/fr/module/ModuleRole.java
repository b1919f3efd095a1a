/*
 * Well-known places in the module tree. Each role stands for the module bound to it when the tree
 * is parsed and passes every call on to that module.
 */
package com.fr.module;

import java.util.List;

public enum ModuleRole implements Module {
    Root, ServerRoot;

    private volatile Module module;

    void bind(Module module) {
        this.module = module;
    }

    public boolean isNotAbsent() {
        return module != null;
    }

    private Module module() {
        if (module == null) {
            throw new IllegalStateException("No module is bound to the role " + name());
        }
        return module;
    }

    @Override
    public <T> void setSingleton(Class<T> type, T value) {
        module().setSingleton(type, value);
    }

    @Override
    public <T> T leftFindSingleton(Class<T> type) {
        return module().leftFindSingleton(type);
    }

    @Override
    public <T> List<T> rightCollectMutable(MutableKey<T> key) {
        return module().rightCollectMutable(key);
    }

    @Override
    public void start() {
        module().start();
    }

    @Override
    public void stop() {
        module().stop();
    }
}
