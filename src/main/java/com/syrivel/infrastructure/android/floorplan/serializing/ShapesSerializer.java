/*
 * Reads compiled floorplan shapes from a stream written in Java object-stream format, consuming
 * fields in one fixed order. deserializeFloorplanSize reads only the two leading shorts (height,
 * then width). deserialize reads the whole record into local arrays and copies them into a
 * caller-supplied CompiledShapeProvider only after every read has succeeded. Both methods close
 * the stream they are given.
 */
package com.syrivel.infrastructure.android.floorplan.serializing;

import com.syrivel.common.io.IOUtils;
import com.syrivel.domain.map.utils.Rect;
import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;
import com.syrivel.infrastructure.android.view.map.utils.BufferFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * The Deserializer of the compiled floorplan shapes.
 */
public class ShapesSerializer {

    /**
     * Height comes before width in the stream. For example, leading shorts 600 and 800 give
     * Rect(0, 0, 800, 600).
     */
    public static Rect deserializeFloorplanSize(InputStream inputStream) throws IOException {
        ObjectInputStream inputData = null;
        Rect mapSize = new Rect();
        try {

            // The ObjectInputStream constructor reads and checks an object-stream header, so the
            // data must have been written by an ObjectOutputStream.
            inputData = new ObjectInputStream(inputStream);

            short height = inputData.readShort();
            short width = inputData.readShort();

            mapSize.set(0, 0, width, height);
        }
        finally {
            IOUtils.closeQuietly(inputData);
        }

        return mapSize;
    }

    /***************************************************************************
     * Deserialise all the properties
     *
     * @param inputStream
     *            the stream to read from.
     * @param result
     *            the shape provider to fill.
     * @return the filled shape provider
     * @throws java.io.IOException
     */
    public static CompiledShapeProvider deserialize(InputStream inputStream , CompiledShapeProvider result) throws IOException {
        // Every read consumes the next field in sequence. Changing the order of any read shifts
        // every later field, so it must mirror the writer exactly.
        ObjectInputStream inputData = null;
        try {

            inputData = new ObjectInputStream(inputStream);

            // extract the maps basics information
            short mapHeight = inputData.readShort();
            short mapWidth = inputData.readShort();

            // initialisation of the texts
            short textsSize = inputData.readShort();
            float[][] minsScales = SerializerHelper.deserialiseArrayOfFloatArray(inputData);
            short[] indicesCount = SerializerHelper.deserialiseShortArray(inputData);
            String[][] titles = SerializerHelper.deserialiseArrayOfStringArray(inputData);
            float[] AnchorsX = SerializerHelper.deserialiseFloatArray(inputData);
            float[] AnchorsY = SerializerHelper.deserialiseFloatArray(inputData);
            short[][] textsHeight = SerializerHelper.deserialiseArrayOfShortArray(inputData);
            short[][] textsWidth = SerializerHelper.deserialiseArrayOfShortArray(inputData);
            float[][] textsXOffset = SerializerHelper.deserialiseArrayOfFloatArray(inputData);
            float[][] textsYOffset = SerializerHelper.deserialiseArrayOfFloatArray(inputData);
            boolean[][] textsScalePos = SerializerHelper.deserialiseArrayOfBooleanArray(inputData);

            // initialisation of the shapes
            float[] boundsTop = SerializerHelper.deserialiseFloatArray(inputData);
            float[] boundsBottom = SerializerHelper.deserialiseFloatArray(inputData);
            float[] boundsLeft = SerializerHelper.deserialiseFloatArray(inputData);
            float[] boundsRight = SerializerHelper.deserialiseFloatArray(inputData);
            int[] shapesColor = SerializerHelper.deserialiseIntegerArray(inputData);
            String[] IDs = SerializerHelper.deserialiseStringArray(inputData);
            byte[] shapesColorTypes = SerializerHelper.deserialiseByteArray(inputData);

            // initialisation of vertixBuffers
            FloatBuffer[] vertixBuffers;
            // Vertex data is a short buffer count followed, for each buffer, by a short length and
            // that many floats. For example, a count of 2 with lengths 6 and 9 reads 15 floats.
            // Because counts are shorts, a buffer holds at most 32767 values, and a negative count
            // makes the array allocation throw NegativeArraySizeException.
            short vertixBufferSize = inputData.readShort();
            vertixBuffers = new FloatBuffer[vertixBufferSize];

            for (int i = 0; i != vertixBufferSize; i++) {
                // read the vertix lenght for each buffer
                float[] buffer;
                short current = inputData.readShort();
                buffer = new float[current];

                for (int j = 0; j != current; j++) {
                    buffer[j] = inputData.readFloat();
                }
                vertixBuffers[i] = BufferFactory.buildFloatBuffer(buffer);
            }

            // initialisation of indicesBuffers
            ShortBuffer[] indicesBuffers;
            short size = inputData.readShort();
            // The count is copied because size is reused for each buffer's length inside the loop,
            // which would otherwise change the loop bound.
            short indicesBufferSize = size;
            indicesBuffers = new ShortBuffer[indicesBufferSize];

            for (int i = 0; i != indicesBufferSize; i++) {
                // read the indices length for each buffer
                short buffer[];
                size = inputData.readShort();
                buffer = new short[size];
                for (int j = 0; j != size; j++) {
                    buffer[j] = inputData.readShort();
                }
                indicesBuffers[i] = BufferFactory.buildShortBuffer(buffer);
            }

            // The image count is read as a separate short before the image coordinate and type
            // arrays.
            short imageSize = inputData.readShort();
            float[] imageX = SerializerHelper.deserialiseFloatArray(inputData);
            float[] imageY = SerializerHelper.deserialiseFloatArray(inputData);
            short[] imageType = SerializerHelper.deserialiseShortArray(inputData);
            short[] imageSubType = SerializerHelper.deserialiseShortArray(inputData);

            // All reads finish before the first setter runs, so an exception while reading leaves
            // result untouched rather than half-filled.
            result.setMapHeight(mapHeight);
            result.setMapWidth(mapWidth);
            result.setBoundsBottom(boundsBottom);
            result.setBoundsLeft(boundsLeft);
            result.setBoundsRight(boundsRight);
            result.setBoundsTop(boundsTop);
            result.setTextsXOffset(textsXOffset);
            result.setTextsYOffset(textsYOffset);
            result.setTextsAnchorX(AnchorsX);
            result.setTextsAnchorY(AnchorsY);
            result.setShapesColor(shapesColor);
            result.setTextScalePos(textsScalePos);
            result.setDataSize(textsSize);
            result.setIndicesBuffers(indicesBuffers);
            result.setIndicesCount(indicesCount);
            result.setMinScales(minsScales);
            result.setTitles(titles);
            result.setTitlesHeight(textsHeight);
            result.setTitlesWidth(textsWidth);
            result.setVertixBuffers(vertixBuffers);
            result.setForeignIDs(IDs);
            result.setImagesX(imageX);
            result.setImagesY(imageY);
            result.setImageType(imageType);
            result.setImagesSubtype(imageSubType);
            result.setImagesSize(imageSize);
            result.setShapesColorTypes(shapesColorTypes);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        finally {
            IOUtils.closeQuietly(inputData);
        }
        // The same instance that was passed in is returned.
        return result;
    }

}
