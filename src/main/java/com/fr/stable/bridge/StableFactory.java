/*
 * Process-wide registry of objects marked with a name (e.g. "SiteTransformer"), registered by the
 * program or a plug-in and looked up by the code that uses them, plus the plug-in manager, if any.
 */
package com.fr.stable.bridge;

import com.fr.stable.plugin.ExtraClassManagerProvider;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StableFactory {

    private static final Map<String, List<Object>> MARKED = new ConcurrentHashMap<String, List<Object>>();

    private static volatile ExtraClassManagerProvider extraClassManager;

    public static void registerMarkedObject(String mark, Object object) {
        MARKED.computeIfAbsent(mark, k -> new CopyOnWriteArrayList<Object>()).add(object);
    }

    /**
     * The objects registered under the mark that are of the given type, in order of registration.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] getMarkedObjectsFromCollection(String mark, Class<T> type) {
        List<Object> all = MARKED.getOrDefault(mark, new CopyOnWriteArrayList<Object>());
        return all.stream().filter(type::isInstance).toArray(n -> (T[]) Array.newInstance(type, n));
    }

    /**
     * The plug-in manager, or null when none has been set.
     */
    public static ExtraClassManagerProvider getExtraClassManager() {
        return extraClassManager;
    }
}
