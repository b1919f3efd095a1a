/*
 * Something that starts and stops, with listeners run once on its events.
 */
package com.fr.stable.lifecycle;

public interface Lifecycle {

    void start();

    void stop();

    boolean isRunning();

    Lifecycle once(LifecycleEvent event, LifecycleListener listener);
}
