package com.syrivel.domain.map.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Byte stream used by ISerializable objects. Built empty for writing, or over the bytes of an
 * earlier stream for reading; values must be read back in the order they were written.
 */
public class SerializeStream {

    private ByteArrayOutputStream outputBytes;
    private DataOutputStream output;
    private DataInputStream input;

    /**
     * Creates a stream to write into; toByteArray returns what was written.
     */
    public SerializeStream() {
        outputBytes = new ByteArrayOutputStream();
        output = new DataOutputStream(outputBytes);
    }

    /**
     * Creates a stream that reads the given bytes, as returned by toByteArray.
     */
    public SerializeStream(byte[] data) {
        input = new DataInputStream(new ByteArrayInputStream(data));
    }

    public byte[] toByteArray() {
        return outputBytes.toByteArray();
    }

    public void writeInt(int value) {
        try {
            output.writeInt(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int readInt() {
        try {
            return input.readInt();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void writeFloat(float value) {
        try {
            output.writeFloat(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public float readFloat() {
        try {
            return input.readFloat();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A null string is written as a flag, so it reads back as null rather than "".
     */
    public void writeString(String value) {
        try {
            output.writeBoolean(value != null);
            if (value != null) {
                output.writeUTF(value);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String readString() {
        try {
            return input.readBoolean() ? input.readUTF() : null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
