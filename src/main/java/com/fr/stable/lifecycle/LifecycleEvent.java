/*
 * The moments of a lifecycle that listeners can wait for.
 */
package com.fr.stable.lifecycle;

public enum LifecycleEvent {
    BeforeStart,
    AfterStart,
    BeforeStop,
    AfterStop
}
