/*
 * Every public reader passes its expected array class to readArray, which takes the next object
 * from the stream and checks its type before casting it. The stream is sequential, so callers such
 * as the lattice point reader must call these readers in the same order the arrays were written. A
 * type mismatch surfaces as an IOException, while ClassNotFoundException from the stream is passed
 * on to the caller.
 */
package com.syrivel.infrastructure.android.floorplan.serializing;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Reads the arrays of the compiled floorplan files. Each array is one serialized Java array
 * object, written with ObjectOutputStream.writeObject.
 */
class SerializerHelper {

    private SerializerHelper() {
    }

    static float[] deserialiseFloatArray(ObjectInputStream input) throws IOException, ClassNotFoundException {
        return readArray(input, float[].class);
    }

    static short[] deserialiseShortArray(ObjectInputStream input) throws IOException, ClassNotFoundException {
        return readArray(input, short[].class);
    }

    static int[] deserialiseIntegerArray(ObjectInputStream input) throws IOException, ClassNotFoundException {
        return readArray(input, int[].class);
    }

    static byte[] deserialiseByteArray(ObjectInputStream input) throws IOException, ClassNotFoundException {
        return readArray(input, byte[].class);
    }

    static String[] deserialiseStringArray(ObjectInputStream input) throws IOException, ClassNotFoundException {
        return readArray(input, String[].class);
    }

    static float[][] deserialiseArrayOfFloatArray(ObjectInputStream input) throws IOException, ClassNotFoundException {
        return readArray(input, float[][].class);
    }

    static short[][] deserialiseArrayOfShortArray(ObjectInputStream input) throws IOException, ClassNotFoundException {
        return readArray(input, short[][].class);
    }

    static String[][] deserialiseArrayOfStringArray(ObjectInputStream input) throws IOException, ClassNotFoundException {
        return readArray(input, String[][].class);
    }

    static boolean[][] deserialiseArrayOfBooleanArray(ObjectInputStream input) throws IOException, ClassNotFoundException {
        return readArray(input, boolean[][].class);
    }

    /**
     * An object of another type than the one expected means the file is not in the expected
     * layout, reported as an IOException.
     */
    private static <T> T readArray(ObjectInputStream input, Class<T> arrayType) throws IOException, ClassNotFoundException {
        // Consumes exactly one object from the stream, so one read out of order shifts every later
        // read onto the wrong array.
        Object array = input.readObject();
        // A null object passes this check and comes back as null. For example, a String[] found
        // where float[] is expected gives the message "float[] expected in compiled file, found
        // String[]".
        if (array != null && !arrayType.isInstance(array)) {
            throw new IOException(arrayType.getSimpleName() + " expected in compiled file, found " + array.getClass().getSimpleName());
        }
        return arrayType.cast(array);
    }
}
