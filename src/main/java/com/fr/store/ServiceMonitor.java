/*
 * Reports how many states a service keeps.
 */
package com.fr.store;

public interface ServiceMonitor {

    long getStateCount();
}
