/*
 * Runs a start/stop lifecycle around the subclass hooks executeStart and executeStop, guarded by a
 * running flag so that repeated start or stop calls do nothing. Listeners registered with once are
 * keyed by event and run in descending priority when that event fires. They are then dropped, so
 * each registration fires at most once. start, stop and once are synchronized on the instance, and
 * fire is only reached from start and stop, so the listener map is only touched under that lock.
 */
package com.fr.stable.lifecycle;

import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 基础实现类
 */
public abstract class AbstractLifecycle implements Lifecycle {
    /**
     * Maps each event to its listeners; it is a HashSet, so registering an equal listener twice
     * for one event runs it once.
     */
    private final Map<LifecycleEvent, Set<LifecycleListener>> listeners = new HashMap<LifecycleEvent, Set<LifecycleListener>>();
    /**
     * Volatile so that isRunning, which is not synchronized, sees the latest value written by
     * start or stop.
     */
    private volatile boolean isRunning = false;

    /**
     * 需要实现, start()
     */
    protected abstract void executeStart();

    /**
     * 需要实现, stop()
     */
    protected abstract void executeStop();

    /**
     * 如果生命周期已经开启，不再开启
     * 如果调用executeStart时抛出LifecycleFatalError，不修改isRunning值
     */
    public synchronized void start() {
        if (isRunning()) {
            return;
        }
        
        fire(LifecycleEvent.BeforeStart);
        
        try {
            executeStart();
        } catch (LifecycleFatalError e) {
            // A fatal error leaves isRunning false and skips AfterStart, so a later start retries
            // executeStart; the BeforeStart listeners were already removed by fire and will not
            // run again.
            FineLoggerFactory.getLogger().error("Lifecycle fatal error : " + e.getMessage(), e.getCause());
            throw e;
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error("Lifecycle error." + e.getMessage(), e);
        }
        
        setRunning(true);
        
        fire(LifecycleEvent.AfterStart);
    }

    /**
     * 如果生命周期没有开启，不再关闭
     * 不管调用的executeStop方法是否会抛出error，都先将isRunning置为false
     */
    public synchronized void stop() {
        if (!isRunning()) {
            return;
        }
        
        fire(LifecycleEvent.BeforeStop);
        
        // Cleared before executeStop, so even a fatal error in it leaves the lifecycle stopped,
        // and a second stop returns early.
        setRunning(false);
        try {
            executeStop();
        } catch (LifecycleFatalError e) {
            FineLoggerFactory.getLogger().error("Lifecycle fatal error : " + e.getMessage(), e.getCause());
            throw e;
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error("Lifecycle error." + e.getMessage(), e);
        }
        
        
        fire(LifecycleEvent.AfterStop);
    }

    public boolean isRunning() {
        return this.isRunning;
    }

    private void setRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }

    /**
     * 一次性监听器
     *
     * @param event    event
     * @param listener listener
     * @return 生命周期
     */
    public final synchronized Lifecycle once(LifecycleEvent event, LifecycleListener listener) {
        if (event != null && listener != null) {
            addListener(listener, event);
        }
        return this;
    }

    private void fire(LifecycleEvent event) {
        assert event != null;

        List<LifecycleListener> listeners = getListeners(event);
        // A throwing listener is logged and the rest still run, in the order sorted by
        // getListeners.
        for (LifecycleListener e : listeners) {
            try {
                e.on();
            } catch (Throwable e1) {
                FineLoggerFactory.getLogger().error(e1.getMessage(), e1);
            }
        }
        // Removal after the loop also drops listeners that a callback added for this same event,
        // because the lock is reentrant, so those never run.
        removeListeners(event);
    }

    private void addListener(LifecycleListener listener, LifecycleEvent event) {
        assert listener != null;
        assert event != null;
        Set<LifecycleListener> lifecycleListeners = listeners.get(event);
        if (lifecycleListeners == null) {
            lifecycleListeners = new HashSet<LifecycleListener>();
            listeners.put(event, lifecycleListeners);
        }
        lifecycleListeners.add(listener);
    }

    /**
     * 有序返回。先根据Event拿到监听器，再对根据设定的优先级，返回监听器队列
     *
     * @param event event
     * @return 监听器队列
     */
    private List<LifecycleListener> getListeners(LifecycleEvent event) {
        Set<LifecycleListener> lifecycleListeners = listeners.get(event);

        if (lifecycleListeners == null) {
            return new ArrayList<LifecycleListener>();
        }

        List<LifecycleListener> list = new ArrayList<LifecycleListener>(lifecycleListeners);
        Collections.sort(list, new Comparator<LifecycleListener>() {
            public int compare(LifecycleListener o1, LifecycleListener o2) {
                // Higher priority comes first: priorities 5 and 1 give 1 - 5 = -4, so the listener
                // with 5 sorts ahead.
                return o2.getPriority() - o1.getPriority();
            }
        });
        return list;
    }

    private void removeListeners(LifecycleEvent event) {
        listeners.remove(event);
    }
}
