/*
 * Maps a State to a new component selector: CLUSTER gives a cluster selector, and every other
 * value gives a stand-alone one.
 */
package com.fr.store;

import com.fr.store.impl.ClusterSelector;
import com.fr.store.impl.StandAloneSelector;

public class SelectorFactory {
    public static ComponentSelector select(State state) {
        switch (state) {
            case CLUSTER:
                return new ClusterSelector();
            case STAND_ALONE:
                return new StandAloneSelector();
            default:
                return new StandAloneSelector();
        }
    }
}
