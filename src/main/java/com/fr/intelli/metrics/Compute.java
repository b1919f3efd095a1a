/*
 * Marks a method of a Measurable whose calls are measured: time always, and SQL and memory as
 * chosen here and allowed by SupervisoryConfig.
 */
package com.fr.intelli.metrics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Compute {

    boolean computeSql() default true;

    boolean computeMemory() default true;
}
