/*
 * A formula function: runs on its evaluated arguments; its type tells which group it belongs to.
 */
package com.fr.stable.script;

public interface Function {

    Type REPORT = Type.REPORT;
    Type TEXT = Type.TEXT;
    Type MATH = Type.MATH;

    Object run(Object[] args);

    Type getType();

    enum Type {
        REPORT, TEXT, MATH
    }
}
