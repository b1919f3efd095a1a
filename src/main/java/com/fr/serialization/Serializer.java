/*
 * Names how a value of type T is written to a store; the stores of this project use Java
 * serialization and take it only as a hint.
 */
package com.fr.serialization;

public interface Serializer<T> {
}
