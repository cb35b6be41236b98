/*
 * Saves one current position to preferences under fixed keys and reads it back; each save
 * overwrites the previous one, whatever its kind. The stored position type records which save
 * method wrote it. A static flag remembers, for this process only, whether the latest save was
 * geolocated. load rebuilds a position from those keys, and loadAsMapPosition turns it into a
 * MapPosition labelled with a localized string.
 */
package com.syrivel.domain.map.coordinate;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.atouch.domain.geolocalization.DefaultGeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.util.StringUtil;

public class MapPositionPersistentStorage {
    /**
     * The flag is static and never persisted, so it returns to false when the process restarts,
     * while the stored type remains.
     */
    private static boolean isLivePosition = false;

    public static void saveIAmHere(Context context, GeolocationPosition selectedPosition) {
        save(context, selectedPosition, GeolocationConstants.PositionType.I_AM_HERE);
    }

    public static void saveLastKnown(Context context, GeolocationPosition lastKnownPosition) {
        save(context, lastKnownPosition, GeolocationConstants.PositionType.LAST_KNOWN);
    }

    public static void saveGeolocated(Context context, GeolocationPosition position) {
        // Skips the save while the latest save in this process was itself geolocated, so after
        // another kind of save only the first geolocated position is written.
        if (!isLivePosition) {
            save(context, position, GeolocationConstants.PositionType.GEOLOCATED);
        }
    }

    private static void save(Context context, GeolocationPosition position, GeolocationConstants.PositionType positionType) {
        SherpaPreferences preferences = SherpaPreferences.open(context);
        preferences.storeFloat("GEOLOCATION_COORDINATE_X", position.getX());
        preferences.storeFloat("GEOLOCATION_COORDINATE_Y", position.getY());
        preferences.storeString("GEOLOCATION_COORDINATE_FLOORPLAN", position.getFloorplan());
        preferences.storeString("GEOLOCATION_COORDINATE_NAME", position.getPositionName());
        preferences.storeString("GEOLOCATION_COORDINATE_ID", position.getForeignID());
        // The type is stored as its ordinal, so reordering the enum constants would change what
        // previously stored values mean.
        preferences.storeInt("GEOLOCATION_COORDINATE_POSITION_TYPE", positionType.ordinal());
        isLivePosition = positionType == GeolocationConstants.PositionType.GEOLOCATED;
    }

    public static GeolocationPosition load(Context context) {
        SherpaPreferences preferences = SherpaPreferences.open(context);
        float x = preferences.getFloat("GEOLOCATION_COORDINATE_X");
        float y = preferences.getFloat("GEOLOCATION_COORDINATE_Y");
        String floorPlan = preferences.getString("GEOLOCATION_COORDINATE_FLOORPLAN");
        String name = preferences.getString("GEOLOCATION_COORDINATE_NAME");
        String id = preferences.getString("GEOLOCATION_COORDINATE_ID");
        final MapPosition position = MapPosition.newPosition(x, y, floorPlan, name, id);
        return new DefaultGeolocationPosition(position);
    }

    public static MapPosition loadAsMapPosition(Context context) {
        GeolocationPosition currentPosition = MapPositionPersistentStorage.load(context);
        String floorplan;
        // When either coordinate is exactly 0, the floorplan is blanked, which makes
        // isReachableFrom false for the result; for example, (0, 35.5) comes back with an empty
        // floorplan.
        if (mapPositionEmpty(currentPosition.getX(), currentPosition.getY())) {
            floorplan = StringUtil.EMPTY_STRING;
        } else {
            floorplan = currentPosition.getFloorplan();
        }
        return MapPosition.newPosition(currentPosition.getX(), currentPosition.getY(), floorplan, context.getString(R.string.map_wayfinding_my_position_button));
    }

    private static boolean mapPositionEmpty(float selectedStartX, float selectedStartY) {
        return selectedStartX == 0 || selectedStartY == 0;
    }

    public static GeolocationConstants.PositionType getType(Context context) {
        return GeolocationConstants.PositionType.fromInt(SherpaPreferences.open(context).getInt("GEOLOCATION_COORDINATE_POSITION_TYPE"));
    }
}
