/*
 * Thrown when a table data's rows can't be had: a failed query, an unknown connection, a cell out
 * of range.
 */
package com.fr.general.data;

public class TableDataException extends Exception {

    public TableDataException(String message) {
        super(message);
    }

    public TableDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
