package com.syrivel.atouch.infrastructure.runtime;

/**
 * A plugin that wraps an object of type T and returns the wrapper (or the object itself).
 */
public interface ObjectDecorator<T> {

    T decorate(T objectToDecorate);
}
