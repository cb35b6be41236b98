/*
 * Shows one route shape at a time: each render clears the previously drawn shape, then draws and
 * keeps the new one the creator builds from the factory.
 */
package com.syrivel.domain.map.navigation;

import com.syrivel.domain.map.factory.RouteShapeFactory;
import com.syrivel.domain.map.shape.Shape;

public class RouteVisitableLocationRenderer implements VisitableLocationRenderer {

	private RouteShapeFactory shapeFactory;
	private Shape lastRouteShape;

	public RouteVisitableLocationRenderer(RouteShapeFactory shapeFactory) {
		this.shapeFactory = shapeFactory;
		// A null shape lets the first render call clear() without a null check.
		lastRouteShape = shapeFactory.newNullShape();
	}

	public void render(RouteShapeCreator creator) {
		lastRouteShape.clear();
		Shape newShape = creator.createShape(shapeFactory);
		newShape.draw();
		lastRouteShape = newShape;
	}

}
