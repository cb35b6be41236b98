/*
 * Creates the map's OpenGL shapes and applies their set-up options, such as turning off scaling or
 * anchoring at the bottom centre. It keeps the context for shapes that need it, plus a bitmap
 * factory built on first use and handed to image-based shapes. resetFactory resets that bitmap
 * factory only if one exists. The route, line-with-arrow and way-finding path shapes receive this
 * factory so they can create their own child shapes through it.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import android.content.Context;
import android.graphics.RectF;

import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.utils.BitmapFactory;
import com.syrivel.infrastructure.android.view.map.utils.BitmapPool;
import com.syrivel.infrastructure.android.view.opengl.shape.filter.MetaPointFilter;
import com.syrivel.infrastructure.android.view.opengl.text.GLText;
import com.syrivel.infrastructure.android.view.opengl.util.OpenGLUtil;

public class ShapeFactory {
    /**
     * One static instance shared by every caller.
     */
    public static final OpenGLShape NULL_OPEN_GL_SHAPE = new NullOpenGLShape();

    private Context context;
    /**
     * Null until getBitmapFactory first runs; after that every image-based shape receives the same
     * instance.
     */
    private BitmapFactory bitmapFactory;

    public ShapeFactory(Context context) {
        this.context = context;
    }

    public OpenGLShape createLinePath(PointF[] path, int color, float lineWidth) {
        return new LinePathOpenGLShape(path, color, lineWidth);
    }

    public OpenGLShape createLinePath(PointF[] path, int color) {
        // Defaults the width to NORMAL_LINE_WIDTH.
        return createLinePath(path, color, LinePathOpenGLShape.NORMAL_LINE_WIDTH);
    }

    public OpenGLShape createTriangle(PointF center, int size, int degreeOrientation, int color, boolean isInverse) {
        return new TriangleOpenGLShape(center, size, degreeOrientation, color, isInverse);
    }

    public OpenGLShape createNonScalableBottomTriangle(PointF center, int size, int degreeOrientation, int color, boolean isInverse, float anchorOffset) {
        TriangleOpenGLShape triangleOpenGLShape = new TriangleOpenGLShape(center, size, degreeOrientation, color, isInverse);
        // The triangle is made non-scalable, anchored at the bottom centre and given its offset
        // before it is returned.
        triangleOpenGLShape.setScalable(false);
        triangleOpenGLShape.setAnchor(OpenGLUtil.Anchor.BOTTOM_CENTER);
        triangleOpenGLShape.setAnchorOffset(anchorOffset);
        return triangleOpenGLShape;
    }

    public OpenGLShape createLinePathWithArrow(PointF[] path, int color, float lineWidth) {
        return new LinePathWithArrowOpenGLShape(path, color, lineWidth, this);
    }

    public OpenGLShape createNotScalableImage(int imageResource, PointF imageCenterPoint) {
        // A resource-based image defaults to an orientation of 0 degrees.
        return createNotScalableImage(imageResource, imageCenterPoint, 0.0f);
    }

    public OpenGLShape createNotScalableImage(int imageResource, PointF imageCenterPoint, float degreeOrientation) {
        ImageOpenGLShape imageOpenGLShape = new ImageOpenGLShape(getBitmapFactory(), imageResource, imageCenterPoint, degreeOrientation);
        imageOpenGLShape.setScalable(false);
        return imageOpenGLShape;
    }

    public OpenGLShape createNotScalableImage(String imageUrl, PointF imageCenterPoint) {
        ImageOpenGLShape imageOpenGLShape = new ImageOpenGLShape(getBitmapFactory(), imageUrl, imageCenterPoint);
        imageOpenGLShape.setScalable(false);
        return imageOpenGLShape;
    }

    public OpenGLShape createNotScalableBottomAnchorImage(String imageUrl, PointF imageCenterPoint, float maxImageSize, float anchorOffset) {
        ImageOpenGLShape imageOpenGLShape = new ImageOpenGLShape(getBitmapFactory(), imageUrl, imageCenterPoint, maxImageSize);
        imageOpenGLShape.setScalable(false);
        imageOpenGLShape.setAnchor(OpenGLUtil.Anchor.BOTTOM_CENTER);
        imageOpenGLShape.setAnchorOffset(anchorOffset);
        return imageOpenGLShape;
    }

    public OpenGLShape createNotScalableImage(String imageUrl, PointF imageCenterPoint, float maxImageSize) {
        ImageOpenGLShape imageOpenGLShape = new ImageOpenGLShape(getBitmapFactory(), imageUrl, imageCenterPoint, maxImageSize);
        imageOpenGLShape.setScalable(false);
        return imageOpenGLShape;
    }

    /**
     * The rectangle is always returned non-scalable, so it keeps its on-screen size as the render
     * scale changes.
     */
    public OpenGLShape newRoundedRectangle(PointF center, int height, int width, float radius, int fillColor) {
        RoundedRectangleOpenGLShape roundedRectangleOpenGLShape = new RoundedRectangleOpenGLShape(center, height, width, radius, fillColor);
        roundedRectangleOpenGLShape.setScalable(false);
        return roundedRectangleOpenGLShape;
    }

    /**
     * @param anchorOffset is not divided by scale
     */
    public OpenGLShape newBottomAnchoredRoundedRectangle(PointF center, int height, int width, float radius, int fillColor, float anchorOffset) {
        // The offset is stored as given. The rectangle divides it by its current vertex scale on
        // each mesh rebuild, and setAnchor and setAnchorOffset each rebuild at once.
        RoundedRectangleOpenGLShape roundedRectangleOpenGLShape = new RoundedRectangleOpenGLShape(center, height, width, radius, fillColor);
        roundedRectangleOpenGLShape.setScalable(false);
        roundedRectangleOpenGLShape.setAnchor(OpenGLUtil.Anchor.BOTTOM_CENTER);
        roundedRectangleOpenGLShape.setAnchorOffset(anchorOffset);
        return roundedRectangleOpenGLShape;
    }

    public OpenGLShape newText(GLText glText, String labelText, DynamicShape activeMarkupShape, float textVerticalPosition, float lowDpiTextScale, float highDpiTextScale) {
        return new TextOpenGLShape(glText, labelText, activeMarkupShape, textVerticalPosition, context, lowDpiTextScale, highDpiTextScale);
    }

    /**
     * Builds one BitmapFactory over a BitmapPool for the context, on first need only.
     */
    private void initBitmapFactory() {
        if (bitmapFactory == null) {
            bitmapFactory = new BitmapFactory(new BitmapPool(context));
        }
    }

    public CompiledMetaPointOpenGLShape createEmtpyCompiledImage(MetaPointFilter metaPointFilter) {

        // Starts with a null second argument and an empty RectF.
        return new CompiledMetaPointOpenGLShape(getBitmapFactory(), null, new RectF(), metaPointFilter);
    }


    public CompiledTextPolygon createCompiledPolygon() {
        return new CompiledTextPolygon(context);
    }


    /**
     * Does nothing until some image-based shape has caused the factory to be built.
     */
    public void resetFactory() {
        if (bitmapFactory != null) {
            bitmapFactory.reset();
        }
    }

    public OpenGLShape createWayFindingShape(FloorplanPath floorplanPath, int pathColor, boolean disableAnimation) {
        // Receives this factory for building its own parts.
        return new WayFindingPathOpenGLShape(this, floorplanPath, pathColor, disableAnimation);
    }

    public OpenGLShape createWayFindingStartShape(PointF startPoint) {
        return new WayFindingStartMarkupOpenGLShape(getBitmapFactory(), startPoint);
    }

    public OpenGLShape createWayFindingDestinationShape(PointF destinationPoint, boolean disableAnimation) {
        return new WayFindingDestinationMarkupOpenGLShape(getBitmapFactory(), destinationPoint, disableAnimation);
    }

    /**
     * All image-based shapes go through this getter, so the factory is created once and then
     * shared.
     */
    private BitmapFactory getBitmapFactory() {
        initBitmapFactory();
        return bitmapFactory;
    }

    /**
     * Shapes are added in array order; an empty array gives an empty stack.
     */
    public OpenGLShape createShapeStack(OpenGLShape[] openGLShapes) {
        OpenGLShapeStack openGLShapeStack = new OpenGLShapeStack();
        for (OpenGLShape openGLShape : openGLShapes) {
            openGLShapeStack.addShape(openGLShape);
        }
        return openGLShapeStack;
    }

    public OpenGLShape createRouteShape(Iterable<FloorplanPath> paths, int pathColor, int pointImageID) {
        // The route shape builds its lines and start images through this factory.
        return new RouteWayOpenGLShape(this, paths, pathColor, pointImageID);
    }

    public OpenGLShape createCircle(PointF center, float radius, int strokeColor, int fillColor) {
        return new CircleOpenGLShape(center, radius, strokeColor, fillColor);
    }
}
