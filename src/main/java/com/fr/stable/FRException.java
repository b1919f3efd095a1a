/*
 * A failure that carries an error code for the web client; a code of zero or below means none.
 */
package com.fr.stable;

public class FRException extends Exception {

    private final int errorCode;

    public FRException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
