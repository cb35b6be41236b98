package com.syrivel.domain.map.factory;

import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.domain.map.shape.Shape;

/**
 * Creates do-nothing shapes, used as placeholders until a real shape is drawn.
 */
public interface NullShapeFactory {

    Shape newNullShape();

    DynamicShape newNullDynamicShape();
}
