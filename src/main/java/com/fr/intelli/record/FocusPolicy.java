/*
 * What a @Focus method may return to tell the interceptor not to record the call.
 */
package com.fr.intelli.record;

public enum FocusPolicy {
    IGNORE
}
