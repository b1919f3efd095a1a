/*
 * Base of configuration elements kept in collections.
 */
package com.fr.config.utils;

import java.io.Serializable;

public class UniqueKey implements Serializable {
}
