package com.syrivel.domain.map.navigation;

import com.syrivel.domain.map.factory.RouteShapeFactory;
import com.syrivel.domain.map.shape.Shape;

/**
 * Builds the shape of one route location with the factory it is given.
 */
public interface RouteShapeCreator {

    Shape createShape(RouteShapeFactory shapeFactory);
}
