/*
 * Keeps a growable list of marker shapes added at runtime, serves them to the aggregator by list
 * index, and answers hit tests for taps.
 */
package com.syrivel.infrastructure.android.view.map.shapeprovider;

import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.ShapeProvider;

import java.util.ArrayList;
import java.util.List;

public class MarkerShapeProvider implements ShapeProvider {
    private List<OpenGLShape> markerOpenGLShapes = new ArrayList<OpenGLShape>();


    /**
     * Tests from the last added shape back to the first and stops at the first hit, so the newest
     * marker wins; returns its list index, or null when nothing is hit or the list is empty.
     */
    Integer getShapeByPos(float x, float y){
        Integer shapeIndex = null;
        for (int i = markerOpenGLShapes.size() - 1; i >= 0 && (shapeIndex == null); i--) {
            if( markerOpenGLShapes.get(i).hitTest(x, y)){
                shapeIndex = i;
            }
            else{
                shapeIndex = null;
            }
        }
        return (shapeIndex != null)?shapeIndex:null;
    }

    void addShape(OpenGLShape openGLShape){
        markerOpenGLShapes.add(openGLShape);
    }

    /**
     * List.remove deletes only the first element equal to the argument.
     */
    void removeShape(OpenGLShape openGLShape){
        markerOpenGLShapes.remove(openGLShape);
    }

    void removeCustomsShapes(){
        markerOpenGLShapes.clear();
    }

    @Override
    public OpenGLShape getShape(Integer shapeIndex){
        OpenGLShape shape = ShapeFactory.NULL_OPEN_GL_SHAPE;

        // Indices past the end, and null list entries, yield the null shape instead of null.
        if(shapeIndex < markerOpenGLShapes.size()){
            shape = markerOpenGLShapes.get(shapeIndex);
        }
        return (shape!=null)?shape:ShapeFactory.NULL_OPEN_GL_SHAPE;
    }

    @Override
    public int getShapeCount(){
        return markerOpenGLShapes.size();
    }
}
