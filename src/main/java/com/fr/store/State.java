/*
 * The two ways the state hub can run: on this machine only, or shared by a cluster.
 */
package com.fr.store;

public enum State {
    STAND_ALONE,
    CLUSTER
}
