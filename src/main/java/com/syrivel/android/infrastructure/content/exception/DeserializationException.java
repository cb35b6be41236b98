package com.syrivel.android.infrastructure.content.exception;

/**
 * Thrown when an entry of the contents file is read but its values are not valid.
 */
public class DeserializationException extends RuntimeException {

    public DeserializationException(String message) {
        super(message);
    }
}
