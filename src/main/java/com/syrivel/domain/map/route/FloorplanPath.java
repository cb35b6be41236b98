package com.syrivel.domain.map.route;

import com.syrivel.domain.map.utils.PointF;
import com.syrivel.domain.map.utils.Rect;
import com.syrivel.domain.map.utils.SerializeStream;

import java.util.Arrays;

/**
 * The part of a way that lies on one floorplan, as a polyline. Its ends are typed: the start or
 * end of the whole way, or a warp to the next or previous floorplan of the way.
 */
public class FloorplanPath {

    /**
     * What an end of the path stands for.
     */
    public enum WayFindingPathPointType {
        START, END, WARP_NEXT, WARP_PREVIEW
    }

    private final String floorplanName;
    private final PointF[] path;
    private final WayFindingPathPointType startPointType;
    private final WayFindingPathPointType endPointType;

    public FloorplanPath(String floorplanName, PointF[] path, WayFindingPathPointType startPointType,
                         WayFindingPathPointType endPointType) {
        this.floorplanName = floorplanName;
        this.path = path;
        this.startPointType = startPointType;
        this.endPointType = endPointType;
    }

    /**
     * Reads a path written by serialize.
     */
    public static FloorplanPath newFromStream(SerializeStream stream) {
        String floorplanName = stream.readString();
        WayFindingPathPointType startPointType = WayFindingPathPointType.values()[stream.readInt()];
        WayFindingPathPointType endPointType = WayFindingPathPointType.values()[stream.readInt()];
        final int pointCount = stream.readInt();
        PointF[] points = new PointF[pointCount];
        for (int i = 0; i != pointCount; i++) {
            float x = stream.readFloat();
            float y = stream.readFloat();
            points[i] = new PointF(x, y);
        }
        return new FloorplanPath(floorplanName, points, startPointType, endPointType);
    }

    public void serialize(SerializeStream stream) {
        stream.writeString(floorplanName);
        stream.writeInt(startPointType.ordinal());
        stream.writeInt(endPointType.ordinal());
        stream.writeInt(path.length);
        for (PointF point : path) {
            stream.writeFloat(point.x);
            stream.writeFloat(point.y);
        }
    }

    public String getFloorplanName() {
        return floorplanName;
    }

    public PointF[] getPath() {
        return path;
    }

    public boolean isEmpty() {
        return path.length == 0;
    }

    /**
     * @return the first point, or PointF.NULL_POINT for an empty path
     */
    public PointF getFirstPoint() {
        return isEmpty() ? PointF.NULL_POINT : path[0];
    }

    /**
     * @return the last point, or PointF.NULL_POINT for an empty path
     */
    public PointF getLastPoint() {
        return isEmpty() ? PointF.NULL_POINT : path[path.length - 1];
    }

    public WayFindingPathPointType getStartPointType() {
        return startPointType;
    }

    public WayFindingPathPointType getEndPointType() {
        return endPointType;
    }

    /**
     * Smallest rectangle holding every point, with top the smallest y. An empty path gives an
     * empty rectangle at (0,0).
     */
    public Rect getBounds() {
        Rect bounds = new Rect();
        if (!isEmpty()) {
            bounds.set(path[0].x, path[0].y, path[0].x, path[0].y);
            for (PointF point : path) {
                bounds.left = Math.min(bounds.left, point.x);
                bounds.top = Math.min(bounds.top, point.y);
                bounds.right = Math.max(bounds.right, point.x);
                bounds.bottom = Math.max(bounds.bottom, point.y);
            }
        }
        return bounds;
    }

    @Override
    public String toString() {
        return "FloorplanPath{" +
                "floorplanName='" + floorplanName + '\'' +
                ", startPointType=" + startPointType +
                ", endPointType=" + endPointType +
                ", path=" + Arrays.toString(path) +
                '}';
    }
}
