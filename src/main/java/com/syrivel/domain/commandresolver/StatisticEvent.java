package com.syrivel.domain.commandresolver;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method whose calls are reported as a statistic event once they return. The value is the
 * event type string (for example "getRoute"); the call arguments become the event targets.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface StatisticEvent {

    String value();
}
