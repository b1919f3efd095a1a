/*
 * The usual base of a configuration; subclasses clone their own holders.
 */
package com.fr.config;

public class DefaultConfiguration extends Configuration implements Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
