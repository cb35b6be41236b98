/*
 * Builds a route drawing as a composite: a line path through the points, plus a triangle arrow at
 * the midpoint of each segment longer than MIN_DISTANCE_FOR_ARROW, pointing along that segment.
 * The points are first reduced by dropping the inner points of straight vertical or horizontal
 * runs. The ShapeFactory then creates the children, and OpenGLShapeStack draws, tests and
 * initialises them in order, with the line first.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.utils.GeometryUtils;

import java.util.ArrayList;
import java.util.List;

public class LinePathWithArrowOpenGLShape extends OpenGLShapeStack {

    /**
     * Directions are degrees clockwise from north, with y growing downward: a move to a larger y
     * is SOUTH (180).
     */
    public static final int TRIANGLE_SIZE = 30;
    public static final int NORTH_DIRECTION = 0;
    public static final int SOUTH_DIRECTION = 180;
    public static final int EAST_DIRECTION = 90;
    public static final int WEST_DIRECTION = 270;
    public static final int MIN_DISTANCE_FOR_ARROW = 250;

    private List<PointF> points;
    private int lineColor;
    private float lineWidth;

    private ShapeFactory factory;

    public LinePathWithArrowOpenGLShape(PointF[] points, int color, float lineWidth,
            ShapeFactory factory) {
        this.factory = factory;
        this.points = simplifyPoints(points);
        this.lineColor = color;
        this.lineWidth = lineWidth;
        buildShapes();
    }

    private void buildShapes() {
        OpenGLShape linePath = factory.createLinePath(points.toArray(new PointF[] {}), lineColor,
                lineWidth);
        addShape(linePath);
        // Starts at 0, so every long segment, the first included, gets an arrow.
        for (int i = 0; i < points.size() - 1; i++) {
            PointF current = points.get(i);
            PointF next = points.get(i + 1);
            if (GeometryUtils.distance(current, next) > MIN_DISTANCE_FOR_ARROW) {
                PointF arrowCenter = GeometryUtils.midPoint(current, next);
                int arrowDirection = getArrowDirection(current, next);
                addShape(factory.createTriangle(arrowCenter, TRIANGLE_SIZE, arrowDirection,
                        lineColor, true));
            }
        }

    }

    /**
     * Axis-aligned moves use the constants; other moves use atan2 shifted by 90°, which agrees
     * with them. For example, (dx, dy) = (1, 1) gives 45 + 90 = 135, while (−1, −1) gives −135 +
     * 90 = −45 after truncation to int.
     */
    private int getArrowDirection(PointF current, PointF next) {
        if (current.x == next.x) {
            if (current.y < next.y) {
                return SOUTH_DIRECTION;
            } else {
                return NORTH_DIRECTION;
            }
        } else if (current.y == next.y) {
            if (current.x > next.x) {
                return WEST_DIRECTION;
            } else {
                return EAST_DIRECTION;
            }
        } else {
            float dy = next.y - current.y;
            float dx = next.x - current.x;
            return (int) Math.toDegrees(Math.atan2(dy, dx) + Math.PI / 2);
        }
    }

    /**
     * Drops a point when the segment it starts continues a vertical or horizontal run begun at the
     * previous kept point. Example: (0,0),(0,10),(0,20),(5,20) becomes (0,0),(0,20),(5,20). The
     * last point is always kept, and an empty array throws at that final add.
     */
    private List<PointF> simplifyPoints(PointF[] points) {
        List<PointF> simplifiedPoints = new ArrayList<PointF>();
        boolean oldVerticalLine = false;
        boolean oldHorizontalLine = false;

        for (int i = 0; i < points.length - 1; i++) {
            PointF nextPoint = points[i + 1];
            if ((oldVerticalLine && points[i].x == nextPoint.x)
                    || (oldHorizontalLine && points[i].y == nextPoint.y)) {
                continue;
            }
            PointF currentPoint = points[i];
            oldVerticalLine = currentPoint.x == nextPoint.x;
            oldHorizontalLine = currentPoint.y == nextPoint.y;
            simplifiedPoints.add(currentPoint);
        }
        simplifiedPoints.add(points[points.length - 1]);

        return simplifiedPoints;
    }

    @Override
    public void translate(float dx, float dy) {

    }

    @Override
    public void scale(float measure) {

    }

    @Override
    public void rotate(float degree) {
    }
}
