/*
 * Keeps one wrapped state service per name, bound to a static store and lock that activators
 * replace. applyForService creates a service on first request. reset rebinds every existing
 * wrapper to the current store and lock, so callers keep their wrapper across switches.
 */
package com.fr.store;

import com.fr.store.impl.StandardStateHubService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StateHubManager {
    private final static ConcurrentHashMap<String, StateHubServiceWrapper> registerServices = new ConcurrentHashMap<String, StateHubServiceWrapper>();

    private static Store store;
    private static Lock lock;

    public static StateHubService applyForService(String serviceName) {
        if (store == null) {
            // Without a store no service can be created; a null lock is not checked.
            throw new IllegalArgumentException("cannot find store device");
        }

        // 首次申请时创建服务，并设置当前的store和lock
        StateHubService service = registerServices.get(serviceName);
        if (service == null) {
            // The unlocked read is the fast path; rechecking under the class lock keeps two
            // threads from creating separate wrappers for one name.
            synchronized (StateHubManager.class) {
                StateHubService tmp = registerServices.get(serviceName);
                if (tmp == null) {
                    StateHubService stateHubService = new StandardStateHubService();
                    stateHubService.setServiceName(serviceName);
                    stateHubService.setStorage(store);
                    stateHubService.setLock(lock);
                    StateHubServiceWrapper wrapper = new StateHubServiceWrapper(stateHubService);
                    registerServices.put(serviceName, wrapper);
                    return wrapper;
                } else {
                    return tmp;
                }
            }
        }
        return service;
    }

    public static void setStorage(Store store) {
        // The replaced store is cleaned first if it supports that; passing null just clears the
        // store.
        if (StateHubManager.store != null && StateHubManager.store instanceof CleanCapable) {
            ((CleanCapable) StateHubManager.store).clean();
        }
        StateHubManager.store = store;
    }

    public static void setLock(Lock lock) {
        if (StateHubManager.lock != null && StateHubManager.lock instanceof CleanCapable) {
            ((CleanCapable) StateHubManager.lock).clean();
        }
        StateHubManager.lock = lock;
    }

    public static boolean isReady() {
        return store != null;
    }

    public static synchronized void reset() {
        // Builds a fresh service for each registered name rather than changing the old one, then
        // swaps it into the existing wrapper. The class lock that applyForService creates wrappers
        // under keeps a wrapper from being built with the old store and missed here.
        for (Map.Entry<String, StateHubServiceWrapper> entry : registerServices.entrySet()) {
            StateHubService stateHubService = new StandardStateHubService();
            stateHubService.setServiceName(entry.getKey());
            stateHubService.setStorage(store);
            stateHubService.setLock(lock);
            StateHubServiceWrapper wrapper = entry.getValue();
            wrapper.setService(stateHubService);
        }
    }
}
