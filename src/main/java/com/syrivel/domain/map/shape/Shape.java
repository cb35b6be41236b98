package com.syrivel.domain.map.shape;

/**
 * Something drawn over the map.
 */
public interface Shape {

    /**
     * Removes the shape from the map.
     */
    void clear();

    /**
     * Puts the shape on the map.
     */
    void draw();

    /**
     * Removes this shape and draws the replacement in its place.
     */
    void replaceWith(Shape shape);
}
