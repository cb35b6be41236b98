package com.syrivel.infrastructure.android.view.opengl.shapeprovider;

import com.syrivel.infrastructure.android.view.opengl.iterator.ShapeIterator;

/**
 * Everything a renderer draws, in drawing order.
 */
public interface AllShapesProvider {

    ShapeIterator pullAllShapes();
}
