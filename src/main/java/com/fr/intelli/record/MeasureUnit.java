/*
 * The measured size of a session or other measurable object: its cell count and memory in bytes.
 */
package com.fr.intelli.record;

public interface MeasureUnit {

    long getCount();

    long measureMemory();
}
