package com.syrivel.atouch.infrastructure.android.exception;

/**
 * Thrown by a startup task when the application cannot be prepared to run.
 */
public class UnableToStartApplicationException extends Exception {

    public UnableToStartApplicationException(String message, Throwable cause) {
        super(message, cause);
    }
}
