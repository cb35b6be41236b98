/*
 * Holds a precompiled map as parallel arrays indexed by shape number: bounds, labels, text sizes
 * and offsets, vertex and index buffers, colors and external IDs, all filled through setters by
 * whatever loads the map. Drawing does not create one object per shape. getShape points one shared
 * text-polygon shape or one shared image shape at the requested index and returns it, and those
 * shapes read their data back from this provider, which setCompiledTextPolygon and
 * setCompiledImageShape register on them. Indices below the polygon count are polygons, and the
 * image indices follow them. Booth color types select one of three provider-wide colors instead of
 * the per-shape color.
 */
package com.syrivel.infrastructure.android.view.map.shapeprovider;

import android.graphics.RectF;

import com.syrivel.infrastructure.android.view.map.utils.ColorType;
import com.syrivel.infrastructure.android.view.opengl.shape.CompiledMetaPointOpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.CompiledTextPolygon;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.ShapeProvider;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import org.apache.commons.lang.ArrayUtils;

public class CompiledShapeProvider implements ShapeProvider {

    private final String name;

    private String[][] texts;
    private short[][] textsWidth;
    private short[][] textsHeight;
    private float[][] textsXOffset;
    private float[][] textsYOffset;
    private float[] boundsTop;
    private float[] boundsBottom;
    private float[] boundsLeft;
    private float[] boundsRight;
    private float[] imagesY;
    private float[] imagesX;
    private short[] imagesType;
    private short[] imagesSubtype;
    private float[] textsAnchorY;
    private float[] textsAnchorX;
    /**
     * Per-polygon drawing data: the vertex and index buffers, and the number of indices to draw
     * from each.
     */
    private short[] indicesCount;
    private FloatBuffer[] vertixBuffers;
    private ShortBuffer[] indicesBuffers;
    private float[][] minTextsScales;
    private boolean[][] textScalePos;
    /**
     * Number of polygons (set through setDataSize) and of images; together they bound the index
     * range that getShape accepts.
     */
    private short polygonSize;
    private short imageSize;
    private short mapWidth;
    private short mapHeight;
    private int[] shapesColor;
    private byte[] shapesColorType;
    private String[] foreignIDs;

    /**
     * Reused by getCachedPolygonBounds so that repeated lookups allocate nothing.
     */
    private RectF currentBounds;

    /**
     * Shared shapes; getShape moves their current index instead of creating new objects.
     */
    private CompiledTextPolygon polygon;
    private CompiledMetaPointOpenGLShape image;

    /**
     * Colors used in place of shapesColor for shapes whose color type is one of the booth types.
     */
    private int featuredBoothColor;
    private int emptyBoothColor;
    private int normalBoothColor;

    public CompiledShapeProvider(String name){
        this.name = name;
    }

    public String getName(){
        return name;
    }

    /**
     * Must be called before getShape is asked for a polygon index, since getShape dereferences
     * this field; the back-reference lets the polygon read labels and buffers from this provider.
     */
    public void setCompiledTextPolygon(CompiledTextPolygon polygon){
        this.polygon = polygon;
        polygon.setShapeProvider(this);
    }

    public void setCompiledImageShape(CompiledMetaPointOpenGLShape image){
        this.image = image;
        image.setShapeProvider(this);
    }

    /**
     * Returns a new RectF on each call, so the caller may keep or change it, unlike
     * getCachedPolygonBounds.
     */
    public RectF getPolygonBounds(int shapeIndex){
        RectF boundsRectF = new RectF();
        boundsRectF.top = boundsTop[shapeIndex];
        boundsRectF.bottom = boundsBottom[shapeIndex];
        boundsRectF.left = boundsLeft[shapeIndex];
        boundsRectF.right = boundsRight[shapeIndex];
        return boundsRectF;
    }

    /**
     * Overwrites and returns the same RectF every time, so a result is only valid until the next
     * call, and calls from more than one thread would overwrite each other.
     */
    public RectF getCachedPolygonBounds(int shapeIndex){
        if(currentBounds == null){
            currentBounds = new RectF();
        }
        currentBounds.top = boundsTop[shapeIndex];
        currentBounds.bottom = boundsBottom[shapeIndex];
        currentBounds.left = boundsLeft[shapeIndex];
        currentBounds.right = boundsRight[shapeIndex];
        return currentBounds;
    }

    public float getMinTextScale(int shapeIndex, int labelIndex){
        return minTextsScales[shapeIndex][labelIndex];
    }

    public String getTextContent(int shapeIndex, int labelIndex) {
        return texts[shapeIndex][labelIndex];
    }

    public short getTextHeight(int shapeIndex, int labelIndex){
        return textsHeight[shapeIndex][labelIndex];
    }

    /**
     * One anchor per polygon, unlike the label getters, which also take a label index.
     */
    public float getTextAnchorX(int shapeIndex){
        return textsAnchorX[shapeIndex];
    }

    public float getTextAnchorY(int shapeIndex){
        return textsAnchorY[shapeIndex];
    }

    public short getTextWidth(int shapeIndex, int labelIndex){
        return textsWidth[shapeIndex][labelIndex];
    }

    public float getShapeTop(int shapeIndex){
        return boundsTop[shapeIndex];
    }

    /**
     * Example: a top of 10 and a bottom of 40 give a height of 30.
     */
    public float getShapeHeight(int shapeIndex){
        return boundsBottom[shapeIndex] - boundsTop[shapeIndex];
    }

    public float getShapeLeft(int shapeIndex){
        return boundsLeft[shapeIndex];
    }

    public void setVertixBuffers(FloatBuffer[] vertixBuffers){
        this.vertixBuffers = vertixBuffers;
    }

    public void setIndicesBuffers(ShortBuffer[] shortBuffer){
        this.indicesBuffers = shortBuffer;
    }

    public void setIndicesCount(short[] indicesCount){
        this.indicesCount = indicesCount;
    }

    public void setMinScales(float[][] minScales){
        this.minTextsScales = minScales;
    }

    public void setTitles(String[][] titles){
        this.texts = titles;
    }

    public void setTitlesHeight(short[][] titlesHeight){
        this.textsHeight = titlesHeight;
    }

    public void setTitlesWidth(short[][] titlesWidth){
        this.textsWidth = titlesWidth;
    }

    public void setTextsXOffset(float[][] xOffset){
        this.textsXOffset = xOffset;
    }

    /**
     * Counts polygons only; getShapeCount adds the images.
     */
    public short getDataSize(){
        return polygonSize;
    }

    public void setTextsYOffset(float[][] yOffset){
        this.textsYOffset = yOffset;
    }

    public void setBoundsTop(float[] BoundsTop){
        this.boundsTop = BoundsTop;
    }

    public void setBoundsBottom(float[] BoundsBottom){
        this.boundsBottom = BoundsBottom;
    }

    public void setBoundsLeft(float[] BoundsLeft){
        this.boundsLeft = BoundsLeft;
    }

    public void setBoundsRight(float[] BoundsRight){
        this.boundsRight = BoundsRight;
    }
    public void setDataSize(short dataSize){
        this.polygonSize = dataSize;
    }

    public short getMapWidth(){
        return this.mapWidth;
    }

    public void setMapWidth(short mapWidth){
        this.mapWidth = mapWidth;
    }

    public short getMapHeight(){
        return this.mapHeight;
    }

    public void setMapHeight(short mapHeight){
        this.mapHeight = mapHeight;
    }

    public int[] getShapesColor(){
        return this.shapesColor;
    }

    public void setShapesColor(int[] shapesColor){
        this.shapesColor = shapesColor;
    }

    public void setForeignIDs(String[] foreignIDs){
        this.foreignIDs = foreignIDs;
    }

    /**
     * Scans from the highest index down and stops at the first polygon whose bounds contain the
     * point, so where boxes overlap the later polygon wins. Example: if boxes 0 and 1 both contain
     * (5,5), index 1 is returned. Comparisons are strict, so a point exactly on an edge misses.
     * Returns null when no box matches or polygonSize is 0.
     */
    public Integer getBootShapeByPos(float x, float y){
        Integer shapeIndex = null;
        for (int shapeIndex2 = this.polygonSize - 1; shapeIndex2 >= 0 && (shapeIndex == null); shapeIndex2--) {
            if( this.boundsLeft[shapeIndex2] < x  && x < this.boundsRight[shapeIndex2]&& this.boundsTop[shapeIndex2] < y && y < this.boundsBottom[shapeIndex2]){
                shapeIndex = shapeIndex2;
            }
            else{
                shapeIndex = null;
            }
        }
        return shapeIndex;
    }

    /**
     * Scans from index 0 and returns the first polygon whose foreign ID equals ID, or null if none
     * does; a null ID matches nothing because String.equals(null) is false. Images are not
     * searched, since the loop ends at polygonSize.
     */
    public Integer getShapeByForeignID(String ID){
        Integer shapeIndex = null;
        for(int shapeIndex2 = 0; shapeIndex2 != this.polygonSize&&(shapeIndex == null); shapeIndex2++){
            if(this.foreignIDs[shapeIndex2].equals(ID)){
                shapeIndex = shapeIndex2;
            }
            else{
                shapeIndex = null;
            }
        }
        return shapeIndex;
    }

    /**
     * Replaces the shape's color type with CUSTOM along with its color; getShapeColor returns the
     * stored value only when the type is none of the three booth types.
     */
    public void setShapeColor(Integer shapeIndex, Integer shapeColor){
        this.shapesColor[shapeIndex] = shapeColor;
        this.shapesColorType[shapeIndex] = ColorType.CUSTOM.toByte();
    }
    
    public void setShapesColorTypes(byte[] shapesColorType){
        this.shapesColorType = shapesColorType;
    }

    /**
     * Checks the type in the order normal, empty, featured and returns the matching provider-wide
     * color; any other type falls through to the per-shape value in shapesColor. Changing one
     * booth color setter therefore recolors every shape of that type at once.
     */
    public int getShapeColor(Integer shapeIndex){
        return (shapesColorType[shapeIndex] ==  ColorType.NORMAL_BOOTH.toByte())?normalBoothColor:
        ((shapesColorType[shapeIndex] ==  ColorType.EMPTY_BOOTH.toByte())?emptyBoothColor:((shapesColorType[shapeIndex] ==  ColorType.FEATURED_BOOTH.toByte())?featuredBoothColor:shapesColor[shapeIndex]));
    }

    public int getShapeColorType(int shapeIndex){
        return shapesColorType[shapeIndex];
    }

    public String getShapeForeignID(int oid){
        return foreignIDs[oid];
    }

    /**
     * ArrayUtils.indexOf returns -1 when the ID is absent, and the cast keeps it -1, so callers
     * get -1 rather than null for a missing ID.
     */
    public Short getShapeOID(String foreingID){
        return (short) ArrayUtils.indexOf(foreignIDs,foreingID);
    }

    public boolean[][] getTextScalePos(){
        return textScalePos;
    }

    public void setTextScalePos(boolean[][] scalePos){
        textScalePos = scalePos;
    }

    /**
     * Returns the stored per-label array itself, so changes made by the caller show up here.
     */
    public float[] getTextOffsetsY(int shapeIndex) {
        return textsYOffset[shapeIndex];
    }

    public float[] getTextOffsetsX(int shapeIndex) {
        return textsXOffset[shapeIndex];
    }

    public boolean getTextScalePos(int shapeIndex, int labelIndex) {
        return textScalePos[shapeIndex][labelIndex];
    }

    /**
     * Number of labels for a polygon; label indices for the other text getters run from 0 to this
     * value minus 1.
     */
    public int getTextCount(int shapeIndex){
        return texts[shapeIndex].length;
    }

    public Buffer getVertixBuffer(int shapeIndex) {
        return vertixBuffers[shapeIndex];
    }

    public int getIndicesCount(int shapeIndex) {
        return indicesCount[shapeIndex];
    }

    public Buffer getIndicesBuffer(int shapeIndex) {
        return indicesBuffers[shapeIndex];
    }

    public short getImagesCounts(){
        return imageSize;
    }

    @Override
    public int getShapeCount(){
        // Total of polygons and images, summed as an int; this is the range
        // ShapeProviderAggregator walks for this provider.
        return polygonSize+imageSize;
    }

    public void setImagesY(float[] imagesY){
        this.imagesY = imagesY;
    }

    public void setImagesX(float[] imagesX){
        this.imagesX = imagesX;
    }

    public void setImageType(short[] imagesTypes){
        this.imagesType = imagesTypes;
    }

    /**
     * These image getters take the image's own index, which is the shape index minus the polygon
     * count, as getShape passes it to the image shape.
     */
    public short getImageType(int shapeIndex){
        return this.imagesType[shapeIndex];
    }

    public float getImageY(int shapeIndex){
        return this.imagesY[shapeIndex];
    }

    public float getImageX(int shapeIndex){
        return this.imagesX[shapeIndex];
    }

    public void setImagesSize(short imageSize){
        this.imageSize = imageSize;
    }

    public short[] getImagesSubtype() {
        return imagesSubtype;
    }

    public void setImagesSubtype(short[] imagesSubType) {
        this.imagesSubtype = imagesSubType;
    }

    // Polygons come first, followed by the images.
    @Override
    public OpenGLShape getShape(Integer shapeIndex){
        OpenGLShape shape;
        // Example with 10 polygons and 3 images: index 4 selects polygon 4, index 11 selects image
        // 1, and index 13 or above returns the null shape. The same polygon or image object comes
        // back for every index, so a shape must be used before the next getShape call moves its
        // index.
        if(shapeIndex < polygonSize){
            polygon.setCurrentShapeIndex(shapeIndex);
            shape = this.polygon;
        }
        else if(shapeIndex < imageSize+polygonSize){
            image.setCurrentImageIndex(shapeIndex - polygonSize);
            shape = this.image;
        }
        else{
            shape = ShapeFactory.NULL_OPEN_GL_SHAPE;
        }
        
        return shape;
    }

    public int getFeaturedBoothColor() {
        return featuredBoothColor;
    }

    public int getEmptyBoothColor() {
        return emptyBoothColor;
    }

    public int getNormalBoothColor() {
        return normalBoothColor;
    }

    public void setFeaturedBoothColor(int featuredBoothColor) {
        this.featuredBoothColor = featuredBoothColor;
    }

    public void setEmptyBoothColor(int emptyBoothColor) {
        this.emptyBoothColor = emptyBoothColor;
    }

    public void setNormalBoothColor(int normalBoothColor) {
        this.normalBoothColor = normalBoothColor;
    }

    public float[] getTextsAnchorY() {
        return textsAnchorY;
    }

    public void setTextsAnchorY(float[] textAnchorYs) {
        this.textsAnchorY = textAnchorYs;
    }

    public float[] getTextsAnchorX() {
        return textsAnchorX;
    }

    public void setTextsAnchorX(float[] textsAnchorX) {
        this.textsAnchorX = textsAnchorX;
    }
}
