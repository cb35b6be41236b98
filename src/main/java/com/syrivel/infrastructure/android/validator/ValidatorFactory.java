package com.syrivel.infrastructure.android.validator;

import android.widget.TextView;

/**
 * Builds the validators of form fields.
 */
public class ValidatorFactory {

    private ValidatorFactory() {
    }

    /**
     * A validator that accepts the field when its text is not blank. When it is blank, the field
     * takes the focus so the user sees what is missing.
     */
    public static IValidator createEmptyValidator(final TextView field) {
        return new IValidator() {
            private boolean valid;

            @Override
            public void validate() {
                CharSequence text = field.getText();
                valid = text != null && text.toString().trim().length() > 0;
                if (!valid) {
                    field.requestFocus();
                }
            }

            @Override
            public boolean isValid() {
                return valid;
            }
        };
    }
}
