/*
 * Something that offers a monitor of its state.
 */
package com.fr.store;

public interface MonitorSupport {

    ServiceMonitor getMonitor();
}
