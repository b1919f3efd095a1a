/*
 * The workspace WorkContext holds: whether it is local, and its path.
 */
package com.fr.workspace;

public interface Workspace {

    boolean isLocal();

    String getPath();
}
