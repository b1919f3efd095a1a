/*
 * Constant results of formula arithmetic.
 */
package com.fr.stable;

public class OperationUtils {

    public static final Double POSITIVE_INFINITY = Double.POSITIVE_INFINITY;
}
