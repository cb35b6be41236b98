/*
 * List-backed provider for the map's non-marker runtime shapes, which the aggregator visits before
 * the markers.
 */
package com.syrivel.infrastructure.android.view.map.shapeprovider;

import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.ShapeProvider;

import java.util.ArrayList;
import java.util.List;

class OtherShapeProvider implements ShapeProvider {
    private List<OpenGLShape> otherOpenGLShapes = new ArrayList<OpenGLShape>();


    /**
     * Hit-tests from the newest shape back and returns the list index of the first hit, or null
     * when nothing is hit.
     */
    Integer getShapeByPos(float x, float y){
        Integer shapeIndex = null;
        for (int i = otherOpenGLShapes.size() - 1; i >= 0 && (shapeIndex == null); i--) {
            if( otherOpenGLShapes.get(i).hitTest(x, y)){
                shapeIndex = i;
            }
            else{
                shapeIndex = null;
            }
        }
        return (shapeIndex != null)?shapeIndex:null;
    }

    void addShape(OpenGLShape openGLShape){
        otherOpenGLShapes.add(openGLShape);
    }

    /**
     * Removes only the first element equal to the argument.
     */
    void removeShape(OpenGLShape openGLShape){
        otherOpenGLShapes.remove(openGLShape);
    }

    void removeCustomsShapes(){
        otherOpenGLShapes.clear();
    }

     @Override
    public OpenGLShape getShape(Integer shapeIndex){
         OpenGLShape shape = ShapeFactory.NULL_OPEN_GL_SHAPE;

        // An index past the end gives the null shape, and so does a null entry stored through
        // addShape.
        if(shapeIndex < otherOpenGLShapes.size()){
            shape = otherOpenGLShapes.get(shapeIndex);
        }
        return (shape!=null)?shape:ShapeFactory.NULL_OPEN_GL_SHAPE;
    }

    @Override
    public int getShapeCount(){
        return otherOpenGLShapes.size();
    }
}
