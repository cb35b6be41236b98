package com.syrivel.infrastructure.android.view.opengl.shapeprovider;

/**
 * Builds the shape provider of one map, identified by its name.
 */
public interface ShapeProviderBuilder<T> {

    T buildShapeProviderForIdentifier(String identifier);
}
