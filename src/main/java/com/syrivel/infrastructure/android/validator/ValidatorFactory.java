package com.syrivel.infrastructure.android.validator;

import android.support.design.widget.TextInputLayout;
import android.view.ViewParent;
import android.widget.TextView;

import com.syrivel.android.R;

/**
 * Builds the validators of form fields.
 */
public class ValidatorFactory {

    private ValidatorFactory() {
    }

    /**
     * A validator that accepts the field when its text is not blank. When it is blank, the field
     * shows the validator's message (in its TextInputLayout when it has one) and takes the focus so
     * the user sees what is missing.
     */
    public static IValidator createEmptyValidator(final TextView field) {
        return new IValidator() {
            private boolean valid;

            @Override
            public void validate() {
                CharSequence text = field.getText();
                valid = text != null && text.toString().trim().length() > 0;
                String message = valid ? null : field.getContext().getString(R.string.validator_empty_field);
                ViewParent layout = field.getParent() == null ? null : field.getParent().getParent();
                if (layout instanceof TextInputLayout) {
                    ((TextInputLayout) layout).setError(message);
                } else {
                    field.setError(message);
                }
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
