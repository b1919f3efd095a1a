/*
 * Thrown when a formula can't be parsed or evaluated.
 */
package com.fr.stable;

public class UtilEvalError extends Exception {

    public UtilEvalError(String message) {
        super(message);
    }

    public UtilEvalError(String message, Throwable cause) {
        super(message, cause);
    }
}
