/*
 * Marks an interface whose form plugins must not change.
 */
package com.fr.stable.fun.mark;

public interface Immutable {
}
