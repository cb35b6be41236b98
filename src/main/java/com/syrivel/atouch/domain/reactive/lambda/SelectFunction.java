package com.syrivel.atouch.domain.reactive.lambda;

/**
 * Predicate used to keep only some elements of a collection.
 */
public interface SelectFunction<T> {

    boolean select(T element);
}
