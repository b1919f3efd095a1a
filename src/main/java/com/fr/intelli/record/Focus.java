/*
 * Marks a method whose calls are recorded as focus points: the id and text name the point, source
 * tells where the code comes from.
 */
package com.fr.intelli.record;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Focus {

    String id();

    String text() default "";

    Original source() default Original.EMBED;
}
