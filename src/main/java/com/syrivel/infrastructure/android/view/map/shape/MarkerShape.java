/*
 * Builds the map drawing for one marker: an optional image, a three-layer rounded frame for
 * image-type markers, and an optional name label, each queued as a marker shape through the base
 * class. The base draw() calls buildShapes, which empties the local list and builds the image
 * before the label, so the label offset can use the image height. The selected flag picks the on
 * or off variant of the image name, and onMarkerClicked flips it and redraws. translate, rotate
 * and scale act only on the image, while visibility and hit testing cover every built piece.
 */
package com.syrivel.infrastructure.android.view.map.shape;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.syrivel.android.R;
import com.syrivel.domain.entity.Marker;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.GLMapView;
import com.syrivel.infrastructure.android.view.map.utils.ColorUtils;
import com.syrivel.infrastructure.android.view.opengl.shape.ImageOpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.RoundedRectangleOpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;
import com.syrivel.infrastructure.android.view.opengl.text.GLText;

import java.util.ArrayList;
import java.util.List;

public class MarkerShape extends OpenGLBasedDynamicShape {
    /**
     * Scale bounds handed to the factory with the label text; ShapeFactory.newText decides what
     * they do.
     */
    public static final float LOW_SCALE = 0.6f;
    public static final float HIGH_SCALE = 1.20f;

    /**
     * Image area limit in square inches, turned into square pixels with the screen dpi in
     * initMaxAreaDensity.
     */
    private static final float MAX_IMAGE_AREA_IN_INCHES = 0.04f;
    private static final float RADIUS_FACTOR = 0.2f;
    private static final float LABEL_OFFSET_FACTOR = 1.15f;

    /**
     * Placeholder inside the marker's image name that is swapped for "on" or "off" depending on
     * the selection state.
     */
    private static final String REPLACE_SYMBOL = "@replace@";
    private static final String ON = "on";
    private static final String OFF = "off";

    private static final int IMAGE_FILL_COLOR = Color.WHITE;
    private static final int IMAGE_BORDER_COLOR = Color.BLACK;
    /**
     * Frame widths in density-independent units, multiplied by the screen density before use.
     */
    private static final int WHITE_BORDER_SIZE = 2;
    private static final int BLACK_BORDER_SIZE = 1;

    private MapPosition coordinates;
    private Marker marker;
    private boolean selected = false;

    private ImageOpenGLShape imageShape;
    /**
     * Every piece built by the last buildShapes, kept here for visibility and hit testing. The
     * base class keeps its own lists for adding pieces to the map and removing them.
     */
    private List<OpenGLShape> shapes;

    private float maxAreaInPixels;
    private float density;

    private ShapeFactory shapeFactory;
    private RoundedRectangleOpenGLShape borderShape;
    private GLText textFont;

    public MarkerShape(GLMapView mapView, ShapeFactory shapeFactory, MapPosition coordinates, Marker marker) {
        super(mapView);
        this.shapeFactory = shapeFactory;
        this.coordinates = coordinates;
        this.marker = marker;

        shapes = new ArrayList<OpenGLShape>();

        initMaxAreaDensity(mapView);
        initTextFont(mapView);
    }

    private void initTextFont(GLMapView mapView) {
        textFont = new GLText(mapView.getGlFont());
        final int fontColor = mapView.getContext().getResources().getColor(R.color.map_marker_label);
        textFont.setColor(ColorUtils.getRedFloat(fontColor), ColorUtils.getGreenFloat(fontColor), ColorUtils.getBlueFloat(fontColor));
    }

    private void initMaxAreaDensity(GLMapView mapView) {
        final Resources resources = mapView.getContext().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        density = displayMetrics.density;
        // At 320 dpi this gives 0.04 * 320 * 320 = 4096 square pixels, the area of a 64 by 64
        // square.
        maxAreaInPixels = MAX_IMAGE_AREA_IN_INCHES * displayMetrics.densityDpi * displayMetrics.densityDpi;
    }


    public Marker getMarker() {
        return marker;
    }

    @Override
    protected void buildShapes() {
        // Emptying the list keeps pieces from an earlier build out of hit tests and visibility
        // changes after a redraw.
        shapes.clear();

        // The image is built first because buildText reads imageShape's height for the label
        // offset.
        if (marker.getImageName() != null) {
            buildImage();
        }

        if (marker.isShowLabel()) {
            buildText();
        }
    }

    private void buildText() {
        // The label sits 1.15 image heights from the marker, so a 40 px tall image gives an offset
        // of 46. With no image the offset is 0.
        final float yOffset = imageShape != null ? imageShape.getBounds().height() * LABEL_OFFSET_FACTOR : 0;
        OpenGLShape text = shapeFactory.newText(textFont, marker.getName(), this, yOffset, LOW_SCALE, HIGH_SCALE);
        addMarkerShape(text);
        shapes.add(text);
    }

    private void buildImage() {
        final PointF center = new PointF(coordinates.getX(), coordinates.getY());
        // IMAGE markers get an area-limited image and a frame. Every other type gets the image
        // from the factory call without the area limit and no frame.
        if (marker.getType() == Marker.Type.IMAGE) {

            imageShape = (ImageOpenGLShape) shapeFactory.createNotScalableImage(getImageName(), center, maxAreaInPixels);
            // The frame is sized from the image bounds, so it must be built after imageShape is
            // set. Its pieces are queued before the image itself.
            buildBorder(center);
        } else {
            imageShape = (ImageOpenGLShape) shapeFactory.createNotScalableImage(getImageName(), center);
        }
        addMarkerShape(imageShape);
        shapes.add(imageShape);
    }

    private void buildBorder(PointF center) {
        // Worked case at density 2 with a 50 by 30 image: height 30 + 10 = 40 and width 50 + 10 =
        // 60. The radius is 0.2 * 60 = 12, which is under the cap of 40 / 2 = 20, so the width
        // grows to 72.
        int height = (int) (imageShape.getBounds().height() + 5 * density);
        int width = (int) (imageShape.getBounds().width() + 5 * density);
        float radius = RADIUS_FACTOR * width;
        // height / 2 is integer division, so the cap drops any half pixel.
        if (radius > (height / 2)) {
            radius = (height / 2);
        }
        // The width is widened by the radius; the height is not.
        width = (int) (width + radius);

        borderShape = (RoundedRectangleOpenGLShape) shapeFactory.newRoundedRectangle(center, height, width, radius, IMAGE_FILL_COLOR);
        addMarkerShape(borderShape);
        shapes.add(borderShape);

        // Each inner layer shrinks by its border size times density and keeps the same radius. In
        // the worked case the black layer is 36 by 68 and the fill is 34 by 66.
        height = (int) (height - WHITE_BORDER_SIZE * density);
        width = (int) (width - WHITE_BORDER_SIZE * density);
        OpenGLShape blackBorder = shapeFactory.newRoundedRectangle(center, height, width, radius, IMAGE_BORDER_COLOR);
        addMarkerShape(blackBorder);
        shapes.add(blackBorder);

        height = (int) (height - BLACK_BORDER_SIZE * density);
        width = (int) (width - BLACK_BORDER_SIZE * density);
        OpenGLShape fill = shapeFactory.newRoundedRectangle(center, height, width, radius, IMAGE_FILL_COLOR);
        shapes.add(fill);
        addMarkerShape(fill);
    }

    private String getImageName() {
        final String imageName = marker.getImageName();
        // replaceAll takes a regular expression, but the placeholder has no special characters, so
        // it matches literally.
        return imageName.replaceAll(REPLACE_SYMBOL, selected ? ON : OFF);
    }

    @Override
    public void translate(float x, float y) {
        imageShape.translate(x, y);
    }

    @Override
    public void rotate(float degree) {
        imageShape.rotate(degree);
    }

    @Override
    public void scale(float scale) {
        imageShape.scale(scale);
    }

    /**
     * Toggles between the on and off images. The old shapes are taken off the map before the
     * shapes are rebuilt and drawn.
     */
    public void onMarkerClicked() {
        // The flag must change before draw(), because buildShapes reads it through getImageName.
        selected = !selected;
        clear();
        draw();
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        for (final OpenGLShape shape : shapes) {
            shape.setVisible(visible);
        }
    }

    @Override
    public RectF getBounds() {
        // Framed non-ICON markers report the outer border rectangle. Others report the image
        // bounds, or an empty rectangle when no image was built.
        if (marker.getType() != Marker.Type.ICON && borderShape != null) {
            return borderShape.getBounds();
        }
        return imageShape != null ? imageShape.getBounds() : new RectF();
    }

    @Override
    public boolean hitTest(float x, float y) {
        boolean hit = false;

        for (OpenGLShape shape : shapes) {
            // Using |= instead of an early return tests every piece. The result is true if any
            // piece is hit, and false for an empty list.
            hit |= shape.hitTest(x, y);
        }

        return hit;
    }
}
