package com.syrivel.android.common.xml;

/**
 * Thrown when the data an XML node refers to cannot be read.
 */
public class XMLNodeReadException extends RuntimeException {

    public XMLNodeReadException(Throwable cause) {
        super(cause);
    }
}
