/*
 * Draws a shared location pin: a rounded background above a bottom triangle, topped by either the
 * user's photo or, when no photo file exists, the user's initials. The constructor resolves the
 * photo name, initials, font, area limit and fill color. The base draw() runs buildShapes, which
 * takes the photo or initials path. Each path sets bounds and then builds the background around
 * them. The photo is queued as a marker shape, while background, triangle and text go through
 * addShape. translate, rotate and scale do nothing, and visibility and hit testing cover the local
 * list.
 */
package com.syrivel.infrastructure.android.view.map.shape;

import android.content.res.Resources;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.domain.Constants;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.GLMapView;
import com.syrivel.infrastructure.android.view.map.utils.ColorUtils;
import com.syrivel.infrastructure.android.view.opengl.shape.ImageOpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;
import com.syrivel.infrastructure.android.view.opengl.text.GLText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SharedLocationShape extends OpenGLBasedDynamicShape {
    public static final String SPACE = " ";
    public static final float LOW_SCALE = 1.10f;
    public static final float HIGH_SCALE = 2.2f;
    private static final float LABEL_OFFSET_FACTOR = -0.8f;
    private static final int BLACK_BORDER_SIZE = 4;
    private static final float SHAPE_OFFSET = -3f;
    private static final float RADIUS_FACTOR = 0.2f;
    /**
     * At 320 dpi the limit is 0.04 * 320 * 320 = 4096 square pixels, so the initials square is 64
     * px on a side.
     */
    private static final float MAX_IMAGE_AREA_IN_INCHES = 0.04f;
    private static final int SOUTH_DIRECTION = 180;
    private static final int TRIANGLE_HEIGHT = 30;
    /**
     * One color shared by the rounded background and the triangle.
     */
    private int fillColor;

    private MapPosition coordinates;
    private List<OpenGLShape> shapes;

    private ShapeFactory shapeFactory;
    private String userName;
    private String imageName;
    private float maxAreaInPixels;
    private float density;
    private GLText textFont;
    /**
     * Set only by buildShapes, so getBounds returns null before the first draw.
     */
    private RectF bounds;

    public SharedLocationShape(GLMapView mapView, ShapeFactory shapeFactory, SharedLocation sharedLocation) {
        super(mapView);
        this.shapeFactory = shapeFactory;
        this.coordinates = sharedLocation.getPosition();

        shapes = new ArrayList<OpenGLShape>();

        initImageName(sharedLocation.getPhoto(), mapView);
        initNameWithUserInitials(sharedLocation.getFullName());
        initTextFont(mapView);
        initMaxAreaDensity(mapView);
        initColors(mapView);
    }

    private void initImageName(String photoName, GLMapView mapView) {
        // The photo is used only if its file exists under the release root path. Otherwise
        // imageName stays null and buildShapes takes the initials path.
        if (StringUtils.isNotNullAndNotEmpty(photoName)) {
            String imagePath = FileUtil.concatFileName(FileUtils.getReleaseRootPath(mapView.getContext()), photoName);
            File file = new File(imagePath);
            if (file.exists()) {
                imageName = photoName;
            }
        }
    }

    private void initNameWithUserInitials(String name) {
        // With limit 2, "John Paul Doe" splits into "John" and "Paul Doe", giving "JP". Empty
        // parts are skipped, so " John" gives "J" and an empty name gives an empty string.
        final String[] names = name.split(SPACE, 2);
        userName = Constants.EMPTY_STRING;
        for (final String namePart : names) {
            if (!namePart.isEmpty()) {
                this.userName += namePart.substring(0, 1);
            }
        }
    }

    private void initTextFont(GLMapView mapView) {
        textFont = new GLText(mapView.getGlFont());
        int fontColor = mapView.getContext().getResources().getColor(R.color.map_shared_location_label);
        textFont.setColor(ColorUtils.getRedFloat(fontColor), ColorUtils.getGreenFloat(fontColor), ColorUtils.getBlueFloat(fontColor));
    }

    private void initMaxAreaDensity(GLMapView mapView) {
        Resources resources = mapView.getContext().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        density = displayMetrics.density;
        maxAreaInPixels = MAX_IMAGE_AREA_IN_INCHES * displayMetrics.densityDpi * displayMetrics.densityDpi;
    }

    private void initColors(GLMapView mapView) {
        fillColor = mapView.getContext().getResources().getColor(R.color.map_shared_location_background);
    }

    @Override
    public void translate(float x, float y) {
    }

    @Override
    public void rotate(float degree) {
    }

    @Override
    public void scale(float scale) {
    }

    @Override
    protected void buildShapes() {
        shapes.clear();
        if (StringUtils.isNotNullAndNotEmpty(imageName)) {
            buildImageShape();
        } else {
            buildTextShape();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        for (OpenGLShape shape : shapes) {
            shape.setVisible(visible);
        }
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    @Override
    public boolean hitTest(float x, float y) {
        boolean hit = false;

        for (OpenGLShape shape : shapes) {
            hit |= shape.hitTest(x, y);
        }

        return hit;
    }

    private int getRectangleHeight(RectF bounds) {
        // Adds one border on each side; at density 2 this is 2 * 4 * 2 = 16 px.
        return (int) (bounds.height() + 2 * BLACK_BORDER_SIZE * density);
    }

    private int getRectangleWidth(RectF bounds) {
        return (int) (bounds.width() + 2 * BLACK_BORDER_SIZE * density);
    }

    private void buildTextShape() {
        // Side of a square with the limit area, such as 64 for 4096 square pixels, centered on the
        // position.
        float squareHeight = ((float) Math.sqrt(maxAreaInPixels));

        float left = coordinates.getX() - squareHeight / 2;
        float right = coordinates.getX() + squareHeight / 2;
        float top = coordinates.getY() - squareHeight / 2;
        float bottom = coordinates.getY() + squareHeight / 2;
        bounds = new RectF(left, top, right, bottom);
        buildBackground(bounds);
        // At density 2 a 64 px square gives a rectangle height of 80, so the offset is -0.8 * 40 =
        // -32.
        float yOffset = LABEL_OFFSET_FACTOR * (getRectangleHeight(bounds) / 2f);

        OpenGLShape text = shapeFactory.newText(textFont, userName, this, yOffset, LOW_SCALE, HIGH_SCALE);
        addShape(text);
        shapes.add(text);
    }

    private void buildImageShape() {
        final PointF center = new PointF(coordinates.getX(), coordinates.getY());
        // At density 2 this is -30 - 6 - 8 = -44, one border width beyond the background's -36.
        // The triangle height is not multiplied by density.
        float offset = -TRIANGLE_HEIGHT + SHAPE_OFFSET * density - BLACK_BORDER_SIZE * density;

        ImageOpenGLShape imageShape = (ImageOpenGLShape) shapeFactory.createNotScalableBottomAnchorImage(imageName, center, maxAreaInPixels, offset);
        // The background is sized from the photo bounds, so it surrounds the photo with one border
        // width on each side.
        bounds = imageShape.getBounds();
        buildBackground(bounds);
        addMarkerShape(imageShape);
        shapes.add(imageShape);
    }

    private void buildBackground(RectF bounds) {
        final PointF center = new PointF(coordinates.getX(), coordinates.getY());
        // Corner radius is a fifth of the bordered width, for example 16 for an 80 px wide
        // rectangle.
        float radius = RADIUS_FACTOR * getRectangleWidth(bounds);
        float offset = -TRIANGLE_HEIGHT + SHAPE_OFFSET * density;
        OpenGLShape borderShape = shapeFactory.newBottomAnchoredRoundedRectangle(center, getRectangleHeight(bounds), getRectangleWidth(bounds), radius, fillColor, offset);
        addShape(borderShape);
        shapes.add(borderShape);

        // At density 2 the triangle offset is -8 - 6 = -14.
        offset = -BLACK_BORDER_SIZE * density + SHAPE_OFFSET * density;
        OpenGLShape borderTriangleShape = shapeFactory.createNonScalableBottomTriangle(center, TRIANGLE_HEIGHT, SOUTH_DIRECTION, fillColor, false, offset);
        addShape(borderTriangleShape);
        shapes.add(borderTriangleShape);
    }
}
