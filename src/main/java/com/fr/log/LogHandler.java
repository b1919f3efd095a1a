/*
 * Wraps a logging back end's own handler, such as a log4j appender, so a logger provider can add
 * or remove it.
 */
package com.fr.log;

public interface LogHandler<T> {

    T getHandler();
}
