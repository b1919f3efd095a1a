/*
 * Gives each constant a fixed integer code from toInt: EMBED 1, PLUGIN 2, UNDEFINED -1.
 */
package com.fr.intelli.record;

public enum Original {
    EMBED(1),
    PLUGIN(2),
    UNDEFINED(-1),;

    private int index;

    Original(int index) {
        this.index = index;
    }

    public int toInt() {
        return this.index;
    }
}
