/*
 * A configuration: a set of Conf holders owned by one class, handed out by ConfigContext.
 */
package com.fr.config;

public abstract class Configuration {
}
