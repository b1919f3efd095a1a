/*
 * Thrown when a Metric cannot answer a query.
 */
package com.fr.intelli.record;

public class MetricException extends Exception {

    public MetricException(String message, Throwable cause) {
        super(message, cause);
    }
}
