/*
 * An object whose @Compute methods are measured: it gives its measure unit and turns a
 * measurement, with the call's arguments and trace id, into the entity to submit.
 */
package com.fr.intelli.record;

public interface Measurable {

    MeasureUnit measureUnit();

    /**
     * @param measureObject what was measured
     * @param args          the call's arguments, the trace id last
     * @return the entity submitted to the Metric
     */
    Object durableEntity(MeasureObject measureObject, Object[] args);
}
