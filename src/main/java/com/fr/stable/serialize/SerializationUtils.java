/*
 * Java serialization of stored values, done by commons-lang3.
 */
package com.fr.stable.serialize;

import java.io.OutputStream;
import java.io.Serializable;

public class SerializationUtils {

    public static void serialize(Serializable object, OutputStream out) {
        org.apache.commons.lang3.SerializationUtils.serialize(object, out);
    }

    public static <T> T deserialize(byte[] bytes) {
        return org.apache.commons.lang3.SerializationUtils.deserialize(bytes);
    }
}
