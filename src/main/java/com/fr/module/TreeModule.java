/*
 * The module built from one <module> element: its activators in declared order, its singletons,
 * its keyed values as declared text, its parent and children.
 */
package com.fr.module;

import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class TreeModule implements Module {
    private final String name;
    private final TreeModule parent;
    /**
     * Children and activators are plain lists that are filled only while the tree is parsed,
     * before start or stop walk them.
     */
    private final List<TreeModule> children = new ArrayList<TreeModule>();
    private final List<Activator> activators = new ArrayList<Activator>();
    /**
     * ConcurrentHashMap holds no null values, which is why setSingleton removes the entry for
     * null.
     */
    private final Map<Class<?>, Object> singletons = new ConcurrentHashMap<Class<?>, Object>();
    private final Map<String, List<String>> mutables = new ConcurrentHashMap<String, List<String>>();
    /**
     * Guarded by the synchronized start and stop of this module.
     */
    private boolean running = false;

    TreeModule(String name, TreeModule parent) {
        this.name = name;
        this.parent = parent;
        // Registers with the parent at construction, so a child exists in the tree before its own
        // elements are parsed.
        if (parent != null) {
            parent.children.add(this);
        }
    }

    void addActivator(Activator activator) {
        // The module is set first so the activator's find and collect calls can reach the tree.
        activator.setModule(this);
        activators.add(activator);
    }

    void addMutable(String key, String text) {
        // A key declared twice keeps both texts in declared order.
        mutables.computeIfAbsent(key, k -> new CopyOnWriteArrayList<String>()).add(text);
    }

    @Override
    public <T> void setSingleton(Class<T> type, T value) {
        if (value == null) {
            // Removing lets later lookups fall through to an ancestor's singleton.
            singletons.remove(type);
        } else {
            singletons.put(type, value);
        }
    }

    @Override
    public <T> T leftFindSingleton(Class<T> type) {
        // The nearest module wins: if both this module and the root hold a value for X, this
        // module's value is returned.
        for (TreeModule m = this; m != null; m = m.parent) {
            Object value = m.singletons.get(type);
            if (value != null) {
                return type.cast(value);
            }
        }
        return null;
    }

    @Override
    public <T> List<T> rightCollectMutable(MutableKey<T> key) {
        List<T> result = new ArrayList<T>();
        collect(key, result);
        // No values gives null, not an empty list, so callers must check for null.
        return result.isEmpty() ? null : result;
    }

    /**
     * Pre-order walk: this module's texts first, then each child in order; root "a" with child "b"
     * gives [a, b]. Texts are converted again on every call, and a converter exception propagates.
     */
    private <T> void collect(MutableKey<T> key, List<T> result) {
        List<String> texts = mutables.get(key.getName());
        if (texts != null) {
            for (String text : texts) {
                result.add(key.convert(text));
            }
        }
        for (TreeModule child : children) {
            child.collect(key, result);
        }
    }

    @Override
    public synchronized void start() {
        if (running) {
            return;
        }
        // Set before any activator runs, so a nested start on the same thread returns at once.
        running = true;
        // Activators start in declared order, all before the children; each is logged after its
        // start returns.
        for (Activator activator : activators) {
            activator.start();
            FineLoggerFactory.getLogger().info("Module {} started {}", name, activator.getClass().getName());
        }
        for (TreeModule child : children) {
            // The child's lock is taken while this module's lock is held.
            child.start();
        }
    }

    @Override
    public synchronized void stop() {
        if (!running) {
            return;
        }
        running = false;
        // Mirrors start: children stop last-first, then this module's activators stop in reverse
        // order.
        for (int i = children.size() - 1; i >= 0; i--) {
            children.get(i).stop();
        }
        for (int i = activators.size() - 1; i >= 0; i--) {
            activators.get(i).stop();
            FineLoggerFactory.getLogger().info("Module {} stopped {}", name, activators.get(i).getClass().getName());
        }
    }
}
