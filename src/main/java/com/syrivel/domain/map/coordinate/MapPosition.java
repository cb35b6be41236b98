/*
 * Represents a point on a named floorplan, with an optional display name and foreign ID; it has no
 * setters, and its constructor is private, so instances come only from the static factories.
 * Equality and hashing use only x, y and the floorplan, so positions at one spot with different
 * names or foreign IDs are equal; overlay and notEquals build on this. NULL is a zero point on an
 * empty floorplan, and cloneWithNewName copies a position under a new name.
 */
package com.syrivel.domain.map.coordinate;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.util.StringUtil;
import com.syrivel.domain.map.utils.PointF;

public class MapPosition {

    public final static MapPosition NULL = MapPosition.newNullPosition();
    private float x;
    private float y;
    private String floorplanName = StringUtil.EMPTY_STRING;
    private String positionName;
    private String foreignID;

    @SuppressWarnings("SuspiciousNameCombination")
    private MapPosition(float x, float y, String floorPlan, String positionName, String foreignID) {
        this.x = x;
        this.y = y;
        this.floorplanName = floorPlan;
        this.positionName = positionName;
        this.foreignID = foreignID;
    }

    public static MapPosition newPosition(float x, float y, String floorplanID) {
        return newPosition(x, y, floorplanID, StringUtil.EMPTY_STRING, StringUtil.EMPTY_STRING);
    }

    public static MapPosition newPosition(float x, float y, String floorplanID, String positionName) {
        return new MapPosition(x, y, floorplanID, positionName, StringUtil.EMPTY_STRING);
    }

    public static MapPosition newPosition(float x, float y, String floorplanID, String positionName, String foreignID) {
        return new MapPosition(x, y, floorplanID, positionName, foreignID);
    }

    public static MapPosition newPosition(GeolocationPosition position) {
        return MapPosition.newPosition(position.getX(), position.getY(), position.getFloorplan(), position.getPositionName(), position.getForeignID());
    }

    public static MapPosition newPosition(GeolocationPosition position, String positionName, String foreignID) {
        return MapPosition.newPosition(position.getX(), position.getY(), position.getFloorplan(), positionName, foreignID);
    }

    public static MapPosition newPosition(GeolocationPosition position, String positionName) {
        return MapPosition.newPosition(position.getX(), position.getY(), position.getFloorplan(), positionName, StringUtil.EMPTY_STRING);
    }

    public static MapPosition newNullPosition() {
        return new MapPosition(0, 0, StringUtil.EMPTY_STRING, StringUtil.EMPTY_STRING, StringUtil.EMPTY_STRING);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public String getFloorplanName() {
        return floorplanName;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getForeignID() {
        return foreignID;
    }

    /**
     * Returns true only when every given position equals this one, so a call with no arguments
     * returns true; for example, (1, 2, "A") overlays (1, 2, "A") but not (1, 2, "B").
     */
    public boolean overlay(MapPosition... position) {
        for (MapPosition otherPosition : position) {
            if (notEquals(otherPosition)) {
                return false;
            }
        }
        return true;
    }

    public boolean isInFloorplan(String targetFloorplanID) {
        // A null floorplan ID gives false instead of throwing.
        return targetFloorplanID != null ? targetFloorplanID.equals(floorplanName) : false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MapPosition that = (MapPosition) o;

        // Float.compare treats NaN as equal to NaN and tells 0.0 apart from -0.0, which == does
        // not do.
        return Float.compare(that.x, x) == 0 && Float.compare(that.y, y) == 0 && floorplanName.equals(that.floorplanName);
    }

    public boolean notEquals(Object o) {
        return !equals(o);
    }

    @Override
    public int hashCode() {
        int result = (x != +0.0f ? Float.floatToIntBits(x) : 0);
        result = 31 * result + (y != +0.0f ? Float.floatToIntBits(y) : 0);
        result = 31 * result + floorplanName.hashCode();
        return result;
    }

    /**
     * Reports true when both this position and the destination lie on a named floorplan, which
     * need not be the same one; an empty floorplan name, as in NULL, makes the result false.
     */
    public boolean isReachableFrom(MapPosition destinationLocation) {
        return !floorplanName.isEmpty() && !destinationLocation.floorplanName.isEmpty();
    }

    /**
     * Wraps the point in an unnamed position, so only its coordinates and floorplan ID affect the
     * comparison.
     */
    public boolean overlay(PointF point, String floorplanID) {
        return overlay(MapPosition.newPosition(point.x, point.y, floorplanID));
    }

    /**
     * Keeps the coordinates, floorplan and foreign ID, so the copy still equals the original.
     */
    public MapPosition cloneWithNewName(String newPositionName) {
        return MapPosition.newPosition(x, y, floorplanName, newPositionName, foreignID);
    }

}
