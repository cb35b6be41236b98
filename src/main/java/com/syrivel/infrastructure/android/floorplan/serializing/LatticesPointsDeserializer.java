package com.syrivel.infrastructure.android.floorplan.serializing;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * The Deserializer of the compiled lattice point files (lp.&lt;floorplan&gt;.compile).
 */
public class LatticesPointsDeserializer {

    /**
     * Reads x, y, bias, booth IDs and connected points, in this order, and hands each array to
     * the serializer. Nothing is handed over unless every array was read. The stream is left open
     * for the caller to close.
     *
     * @throws IOException when the stream is not a lattice point file
     */
    public static LatticePointSerializer deserialize(InputStream inputStream, LatticePointSerializer serializer) throws IOException {
        try {
            ObjectInputStream inputData = new ObjectInputStream(inputStream);

            float[] x = SerializerHelper.deserialiseFloatArray(inputData);
            float[] y = SerializerHelper.deserialiseFloatArray(inputData);
            float[] bias = SerializerHelper.deserialiseFloatArray(inputData);
            String[] boothIDs = SerializerHelper.deserialiseStringArray(inputData);
            short[][] connectedPoints = SerializerHelper.deserialiseArrayOfShortArray(inputData);

            return serializer
                    .writeX(x)
                    .writeY(y)
                    .writeBias(bias)
                    .writeBoothID(boothIDs)
                    .writeConnectedPoints(connectedPoints);
        } catch (ClassNotFoundException e) {
            throw new IOException("Unexpected object in lattice point file", e);
        }
    }
}
