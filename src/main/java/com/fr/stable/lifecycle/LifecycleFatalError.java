/*
 * Thrown from a lifecycle hook when the lifecycle cannot go on; unlike other failures it is
 * passed on to the caller of start or stop.
 */
package com.fr.stable.lifecycle;

public class LifecycleFatalError extends Error {

    public LifecycleFatalError(String message, Throwable cause) {
        super(message, cause);
    }
}
