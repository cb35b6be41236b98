package com.syrivel.infrastructure.android.memory;

/**
 * Creates the objects a {@link Pool} hands out.
 */
public interface IPoolObjectFactory<T> {

    T createObject(Object... args);
}
