/*
 * Runs on a lifecycle event; listeners with a higher priority run first.
 */
package com.fr.stable.lifecycle;

public interface LifecycleListener {

    void on();

    int getPriority();
}
