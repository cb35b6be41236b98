package com.syrivel.infrastructure.android.appdriver.injection.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a String field of a built view that receives the hosting activity's intent extra of the
 * given name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectIntentExtraString {

    /**
     * The extra name.
     */
    String value();
}
