package com.syrivel.common.exception;

/**
 * Thrown or reported when a value that must be set is still null.
 */
public class ValueCannotBeNullException extends RuntimeException {

    /**
     * @param valueName what was null, for example "field in Class.method"
     * @param hint      a short explanation of how it could happen
     */
    public ValueCannotBeNullException(String valueName, String hint) {
        super(valueName + " cannot be null. " + hint);
    }
}
