package com.syrivel.atouch.infrastructure.runtime;

/**
 * Wraps one object with every registered implementation of a decorator type, in registration
 * order: Decorator.decorate(o).withImplementationsOf(SomeDecorator.class).
 */
public class Decorator<T> {

    private final T objectToDecorate;

    private Decorator(T objectToDecorate) {
        this.objectToDecorate = objectToDecorate;
    }

    public static <T> Decorator<T> decorate(T objectToDecorate) {
        return new Decorator<T>(objectToDecorate);
    }

    /**
     * Each decorator receives the result of the previous one. With no decorator registered, the
     * object is returned as it is.
     */
    public T withImplementationsOf(Class<? extends ObjectDecorator<T>> decoratorType) {
        T decorated = objectToDecorate;
        for (ObjectDecorator<T> decorator : PluginFactory.implementationsOf(decoratorType)) {
            decorated = decorator.decorate(decorated);
        }
        return decorated;
    }
}
