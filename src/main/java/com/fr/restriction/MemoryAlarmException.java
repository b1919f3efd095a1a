/*
 * Thrown when the server refuses work because its memory is running out.
 */
package com.fr.restriction;

public class MemoryAlarmException extends RuntimeException {

    public MemoryAlarmException(String message) {
        super(message);
    }
}
