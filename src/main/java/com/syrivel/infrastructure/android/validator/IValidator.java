package com.syrivel.infrastructure.android.validator;

/**
 * Checks the value of a form field.
 */
public interface IValidator {

    /**
     * Checks the current value; isValid then tells the result.
     */
    void validate();

    boolean isValid();
}
