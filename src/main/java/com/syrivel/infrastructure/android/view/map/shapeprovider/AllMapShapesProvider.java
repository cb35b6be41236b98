/*
 * Gathers the map's three shape sources behind one object: the compiled map shapes passed in, plus
 * two lists of runtime shapes it creates itself, one for "other" shapes and one for markers.
 * Renderers get every shape through the single iterator from pullAllShapes. The remaining methods
 * forward hit tests, bounds, IDs and the shared polygon and image shapes to the matching source.
 * Position lookups on the other and marker lists return an index within that list, not within the
 * combined iteration.
 */
package com.syrivel.infrastructure.android.view.map.shapeprovider;

import android.graphics.RectF;

import com.syrivel.infrastructure.android.view.opengl.iterator.ShapeIterator;
import com.syrivel.infrastructure.android.view.opengl.shape.CompiledMetaPointOpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.CompiledTextPolygon;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.AllShapesProvider;

public class AllMapShapesProvider implements AllShapesProvider {

    private CompiledShapeProvider compiledShapeProvider;
    private OtherShapeProvider otherShapeProvider;
    private MarkerShapeProvider markerShapeProvider;
    /**
     * Created on the first pullAllShapes call and then reused, so every caller shares one iterator
     * and its position; each walk should start with moveToFirst.
     */
    private ShapeProviderAggregator compiledShapeIterator;

    public AllMapShapesProvider(CompiledShapeProvider compiledShapeProvider){
        this.compiledShapeProvider = compiledShapeProvider;
        this.otherShapeProvider = new OtherShapeProvider();
        this.markerShapeProvider = new MarkerShapeProvider();
    }

    @Override
    public ShapeIterator pullAllShapes() {
        if(compiledShapeIterator == null){
            // Provider order fixes iteration order: compiled shapes come first, then other shapes,
            // then markers, so markers are visited last.
            compiledShapeIterator = new ShapeProviderAggregator(compiledShapeProvider, otherShapeProvider, markerShapeProvider);
        }
        return compiledShapeIterator;
    }

    public void addOtherShape(OpenGLShape openGLShape) {
        otherShapeProvider.addShape(openGLShape);
    }

    public void removeOtherShape(OpenGLShape openGLShape){
        otherShapeProvider.removeShape(openGLShape);
    }

    public void removeAllOtherShapes(){
        otherShapeProvider.removeCustomsShapes();
    }

    public Integer getOtherShapeByPos(float x, float y){
        return otherShapeProvider.getShapeByPos(x, y);
    }

    public void addMarkerShape(OpenGLShape openGLShape) {
        markerShapeProvider.addShape(openGLShape);
    }

    public void removeMarkerShape(OpenGLShape openGLShape){
        markerShapeProvider.removeShape(openGLShape);
    }

    public void removeAllMarkerShapes(){
        markerShapeProvider.removeCustomsShapes();
    }

    public Integer getMarkerShapeByPos(float x, float y){
    return markerShapeProvider.getShapeByPos(x,y);
    }


    public short getMapWidth(){
        return compiledShapeProvider.getMapWidth();
    }

    public short getMapHeight(){
        return compiledShapeProvider.getMapHeight();
    }

    public RectF getPolygonBounds(int shapeIndex) {
        return compiledShapeProvider.getPolygonBounds(shapeIndex);
    }

    public Integer getShapeByForeignID(String ID){
        return compiledShapeProvider.getShapeByForeignID(ID);
    }

    /**
     * Forwards to the compiled bounds test, which returns null when no polygon's box contains the
     * point.
     */
    public Integer getBootShapeByPos(float x, float y){
        return compiledShapeProvider.getBootShapeByPos(x,y);
    }

    public void setCompiledTextPolygon(CompiledTextPolygon polygon){
        compiledShapeProvider.setCompiledTextPolygon(polygon);
    }

    public void setCompiledImageShape(CompiledMetaPointOpenGLShape image){
        compiledShapeProvider.setCompiledImageShape(image);
    }

    public String getShapeForeignID(int shapeIndex){
        return compiledShapeProvider.getShapeForeignID(shapeIndex);
    }
}
