/*
 * Marks the parameter of a measured method that holds the session id; the monitor binds that
 * session to the thread while the method runs.
 */
package com.fr.stable.web;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Session {
}
