/*
 * Persists the latest route or location-search selection in Android SharedPreferences so the
 * static load methods can read it back later. Each ResultCodeType has its own data file, named
 * after the enum constant. Each type also has a second file, with the suffix "_floors", that flags
 * floor names. The default preferences hold which type was saved last, as an ordinal. The listener
 * callbacks write only when the event is not flagged as saved state, and each write clears the
 * type's data file before filling it again; resetData wipes the type marker and all four files of
 * the two types.
 */
package com.syrivel.infrastructure.android.view.map.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syrivel.common.event.EventBus;
import com.syrivel.common.util.StringUtil;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.event.OnBoothSelectionClearedEvent;
import com.syrivel.domain.map.event.OnSearchLocationSelectedEvent;
import com.syrivel.domain.map.event.OnWayFindingSelectedEvent;
import com.syrivel.domain.map.listener.SearchLocationSelectedListener;
import com.syrivel.domain.map.listener.WayFindingSelectedListener;
import com.syrivel.infrastructure.android.activity.map.ResultCodeType;

public class SaveFindingComponent implements WayFindingSelectedListener, SearchLocationSelectedListener {

    /**
     * Key in the default preferences, not in the per-type files, holding the ordinal of the last
     * saved ResultCodeType.
     */
    private static final String RESULT_CODE_TYPE_KEY = "RESULT_CODE_TYPE_KEY";
    /**
     * Suffix added to ResultCodeType.name() to name the floor-flag file, kept apart from the
     * position data so clearing one file leaves the other untouched.
     */
    private static final String FLOORS = "_floors";

    public static final String ORIGIN_SHARED_PROFILE_URL = "ORIGIN_SHARED_PROFILE_URL";
    public static final String DESTINATION_SHARED_PROFILE_URL = "DESTINATION_SHARED_PROFILE_URL";
    /**
     * Also used as the profile URL key inside the per-type data files when a shared location is
     * stored.
     */
    public static final String SHARED_PROFILE_URL = "SHARED_PROFILE_URL";

    public static final String ORIGIN_SHARED_LOCATION_PHOTO = "ORIGIN_SHARED_LOCATION_PHOTO";
    public static final String DESTINATION_SHARED_LOCATION_PHOTO = "DESTINATION_SHARED_LOCATION_PHOTO";
    public static final String SHARED_LOCATION_PHOTO = "SHARED_LOCATION_PHOTO";

    public static final String ORIGIN_FOREIGN_ID = "ORIGIN_FOREIGN_ID";
    private static final String START_FOREIGN_ID = "START_FOREIGN_ID";

    public static final String ORIGIN_NAME = "ORIGIN_NAME";
    public static final String DESTINATION_NAME = "DESTINATION_NAME";
    public static final String GEOZONE_NAME = "GEOZONE_NAME";
    private static final String START_FLOORPLAN_NAME = "START_FLOORPLAN_NAME";
    private static final String START_POSITION_NAME = "START_POSITION_NAME";

    private static final String START_X = "START_X";
    private static final String START_Y = "START_Y";

    public static final String GEOZONE_FOREIGN_ID = "GEOZONE_FOREIGN_ID";
    private static final String SHARED_FOREIGN_ID = "SHARED_FOREIGN_ID";

    public static final String DESTINATION_FOREIGN_ID = "DESTINATION_FOREIGN_ID";
    private static final String DESTINATION_FLOORPLAN_NAME = "DESTINATION_FLOORPLAN_NAME";
    private static final String DESTINATION_POSITION_NAME = "DESTINATION_POSITION_NAME";

    private static final String DESTINATION_X = "DESTINATION_X";
    private static final String DESTINATION_Y = "DESTINATION_Y";

    private static final String SHARED_FULL_NAME = "SHARED_FULL_NAME";
    private static final String SHARED_PHOTO = "SHARED_PHOTO";
    private static final String SHARED_FLOORPLAN_NAME = "SHARED_FLOORPLAN_NAME";
    private static final String SHARED_POSITION_NAME = "SHARED_POSITION_NAME";

    private static final String SHARED_X = "SHARED_X";
    private static final String SHARED_Y = "SHARED_Y";

    /**
     * Used only by the instance callbacks to reach the preference files; the static methods take
     * their own Context.
     */
    private Context context;

    public SaveFindingComponent(Context context) {
        this.context = context;
    }

    /**
     * Reads the start position saved under the given type. With nothing stored it yields a
     * position at 0.0, 0.0 with empty floor, name and id strings rather than null. For
     * LOCATION_SEARCH_TYPE the START_ keys hold the searched position.
     */
    public static MapPosition loadStartLocation(Context context, ResultCodeType type) {
        SharedPreferences pref = context.getSharedPreferences(type.name(), Context.MODE_PRIVATE);
        return MapPosition.newPosition(pref.getFloat(START_X, 0.0f), pref.getFloat(START_Y, 0.0f), pref.getString(START_FLOORPLAN_NAME, StringUtil.EMPTY_STRING), pref.getString(START_POSITION_NAME, StringUtil.EMPTY_STRING), pref.getString(START_FOREIGN_ID, StringUtil.EMPTY_STRING));
    }

    public static MapPosition loadDestinationLocation(Context context, ResultCodeType type) {
        SharedPreferences pref = context.getSharedPreferences(type.name(), Context.MODE_PRIVATE);
        return MapPosition.newPosition(pref.getFloat(DESTINATION_X, 0.0f), pref.getFloat(DESTINATION_Y, 0.0f), pref.getString(DESTINATION_FLOORPLAN_NAME, StringUtil.EMPTY_STRING), pref.getString(DESTINATION_POSITION_NAME, StringUtil.EMPTY_STRING), pref.getString(DESTINATION_FOREIGN_ID, StringUtil.EMPTY_STRING));
    }

    /**
     * Returns null when the type's file lacks the shared floorplan name key. Example: a route
     * saved with sharedLocation null clears the file first and never writes SHARED_FLOORPLAN_NAME,
     * so this returns null even if an earlier save had a shared location.
     */
    public static SharedLocation loadSharedLocation(Context context, ResultCodeType type) {
        SharedPreferences pref = context.getSharedPreferences(type.name(), Context.MODE_PRIVATE);
        if (pref.getString(SHARED_FLOORPLAN_NAME, null) != null) {
            MapPosition mapPosition = MapPosition.newPosition(pref.getFloat(SHARED_X, 0.0f), pref.getFloat(SHARED_Y, 0.0f), pref.getString(SHARED_FLOORPLAN_NAME, StringUtil.EMPTY_STRING), pref.getString(SHARED_POSITION_NAME, StringUtil.EMPTY_STRING), pref.getString(SHARED_FOREIGN_ID, StringUtil.EMPTY_STRING));
            return new SharedLocation(mapPosition, pref.getString(SHARED_FULL_NAME, StringUtil.EMPTY_STRING), pref.getString(SHARED_PHOTO, StringUtil.EMPTY_STRING), pref.getString(SHARED_PROFILE_URL, StringUtil.EMPTY_STRING));
        }
        return null;
    }

    /**
     * Marks a floor as part of the current result. A repeated name just sets the same key to true
     * again, so a path over floors A, B, A stores two keys.
     */
    static void saveWayFindingFloor(Context context, String floorName, ResultCodeType type) {
        final SharedPreferences pref = context.getSharedPreferences(type.name() + FLOORS, Context.MODE_PRIVATE);
        final SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putBoolean(floorName, true);
        prefEditor.apply();
    }

    /**
     * Floors never marked, or marked before the last reset, read as false.
     */
    public static boolean getWayFindingFloor(Context context, String floorName, ResultCodeType type) {
        final SharedPreferences pref = context.getSharedPreferences(type.name() + FLOORS, Context.MODE_PRIVATE);
        return pref.getBoolean(floorName, false);
    }

    static void resetWayFindingFloor(Context context, ResultCodeType type) {
        final SharedPreferences pref = context.getSharedPreferences(type.name() + FLOORS, Context.MODE_PRIVATE);
        final SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.clear();
        prefEditor.apply();
    }

    /**
     * Returns the raw ordinal, or NONE's ordinal when nothing was saved, so callers compare it
     * against ordinals rather than enum values.
     */
    public static int getType(Context context) {
        final SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(context);
        return defaultPref.getInt(RESULT_CODE_TYPE_KEY, ResultCodeType.NONE.ordinal());
    }

    /**
     * True once persistType has stored a type other than NONE and resetData has not removed it
     * since.
     */
    static boolean hasType(Context context) {
        final SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(context);
        int type = defaultPref.getInt(RESULT_CODE_TYPE_KEY, ResultCodeType.NONE.ordinal());
        return type != ResultCodeType.NONE.ordinal();
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * reads made right after this call see the cleared state.
     */
    public static void resetData(Context context) {
        final SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor defaultPrefEditor = defaultPref.edit();
        defaultPrefEditor.remove(RESULT_CODE_TYPE_KEY);
        defaultPrefEditor.apply();

        // The floor file and the data file are both cleared for each type. Afterwards the load
        // methods return default-filled positions and loadSharedLocation returns null.
        resetWayFindingFloor(context, ResultCodeType.WAY_FINDING_TYPE);
        final SharedPreferences pref = context.getSharedPreferences(ResultCodeType.WAY_FINDING_TYPE.name(), Context.MODE_PRIVATE);
        final SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.clear();
        prefEditor.apply();

        resetWayFindingFloor(context, ResultCodeType.LOCATION_SEARCH_TYPE);
        final SharedPreferences prefLocation = context.getSharedPreferences(ResultCodeType.LOCATION_SEARCH_TYPE.name(), Context.MODE_PRIVATE);
        final SharedPreferences.Editor prefLocationEditor = prefLocation.edit();
        prefLocationEditor.clear();
        prefLocationEditor.apply();
    }

    @Override
    public void listenTo(EventBus eventBus) {
        eventBus.register(OnWayFindingSelectedEvent.class, this);
        eventBus.register(OnSearchLocationSelectedEvent.class, this);
        eventBus.register(OnBoothSelectionClearedEvent.class, this);
    }

    @Override
    public void onWayFindingSelected(MapPosition start, MapPosition destination, SharedLocation sharedLocation, boolean isSavedState) {
        // Events flagged as saved state skip storage, so only fresh selections overwrite what is
        // persisted.
        if (!isSavedState) {
            saveWayFinding(start, destination, sharedLocation);
        }
    }

    private void saveWayFinding(MapPosition startLocation, MapPosition destinationLocation, SharedLocation sharedLocation) {
        // The type marker goes to the default preferences first, separately from the route data
        // written to the type's own file below.
        persistType(context, ResultCodeType.WAY_FINDING_TYPE.ordinal());
        final SharedPreferences pref = context.getSharedPreferences(ResultCodeType.WAY_FINDING_TYPE.name(), Context.MODE_PRIVATE);
        // Cleared first, so that a route without a shared location drops the previous one's.
        final SharedPreferences.Editor prefEditor = pref.edit().clear();
        prefEditor.putString(START_POSITION_NAME, startLocation.getPositionName());
        prefEditor.putString(START_FLOORPLAN_NAME, startLocation.getFloorplanName());
        prefEditor.putFloat(START_X, startLocation.getX());
        prefEditor.putFloat(START_Y, startLocation.getY());
        prefEditor.putString(START_FOREIGN_ID, startLocation.getForeignID());
        prefEditor.putString(DESTINATION_POSITION_NAME, destinationLocation.getPositionName());
        prefEditor.putString(DESTINATION_FLOORPLAN_NAME, destinationLocation.getFloorplanName());
        prefEditor.putFloat(DESTINATION_X, destinationLocation.getX());
        prefEditor.putFloat(DESTINATION_Y, destinationLocation.getY());
        prefEditor.putString(DESTINATION_FOREIGN_ID, destinationLocation.getForeignID());
        // Without a shared location the SHARED_ keys stay absent after the clear above, which is
        // exactly what loadSharedLocation tests for.
        if (sharedLocation != null) {
            prefEditor.putString(SHARED_POSITION_NAME, sharedLocation.getPosition().getPositionName());
            prefEditor.putString(SHARED_FLOORPLAN_NAME, sharedLocation.getPosition().getFloorplanName());
            prefEditor.putFloat(SHARED_X, sharedLocation.getPosition().getX());
            prefEditor.putFloat(SHARED_Y, sharedLocation.getPosition().getY());
            prefEditor.putString(SHARED_FOREIGN_ID, sharedLocation.getPosition().getForeignID());
            prefEditor.putString(SHARED_FULL_NAME, sharedLocation.getFullName());
            prefEditor.putString(SHARED_PHOTO, sharedLocation.getPhoto());
            prefEditor.putString(SHARED_PROFILE_URL, sharedLocation.getProfileURL());
        }
        prefEditor.apply();
    }

    /**
     * Overwrites the single type marker, so whichever save came last, route or search, decides
     * what getType returns.
     */
    private void persistType(Context context, int type) {
        final SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor defaultPrefEditor = defaultPref.edit();
        defaultPrefEditor.putInt(RESULT_CODE_TYPE_KEY, type);
        defaultPrefEditor.apply();
    }

    @Override
    public void onSearchLocationSelected(MapPosition position, SharedLocation sharedLocation, boolean isSavedState) {
        // After a fresh search the position's floor is flagged in the search floor file. That file
        // is not cleared here, so flags from earlier searches remain until resetData.
        if (!isSavedState) {
            saveLocationFinding(position, sharedLocation);
            saveWayFindingFloor(context, position.getFloorplanName(), ResultCodeType.LOCATION_SEARCH_TYPE);
        }
    }

    /**
     * Stores the searched position under the START_ keys so that loadStartLocation with
     * LOCATION_SEARCH_TYPE reads it back. No DESTINATION_ keys are written, so
     * loadDestinationLocation for this type yields defaults.
     */
    private void saveLocationFinding(MapPosition location, SharedLocation sharedLocation) {
        persistType(context, ResultCodeType.LOCATION_SEARCH_TYPE.ordinal());
        final SharedPreferences pref = context.getSharedPreferences(ResultCodeType.LOCATION_SEARCH_TYPE.name(), Context.MODE_PRIVATE);
        final SharedPreferences.Editor prefEditor = pref.edit().clear();
        prefEditor.putString(START_POSITION_NAME, location.getPositionName());
        prefEditor.putString(START_FLOORPLAN_NAME, location.getFloorplanName());
        prefEditor.putFloat(START_X, location.getX());
        prefEditor.putFloat(START_Y, location.getY());
        prefEditor.putString(START_FOREIGN_ID, location.getForeignID());
        if (sharedLocation != null) {
            prefEditor.putString(SHARED_POSITION_NAME, sharedLocation.getPosition().getPositionName());
            prefEditor.putString(SHARED_FLOORPLAN_NAME, sharedLocation.getPosition().getFloorplanName());
            prefEditor.putFloat(SHARED_X, sharedLocation.getPosition().getX());
            prefEditor.putFloat(SHARED_Y, sharedLocation.getPosition().getY());
            prefEditor.putString(SHARED_FOREIGN_ID, sharedLocation.getPosition().getForeignID());
            prefEditor.putString(SHARED_FULL_NAME, sharedLocation.getFullName());
            prefEditor.putString(SHARED_PHOTO, sharedLocation.getPhoto());
            prefEditor.putString(SHARED_PROFILE_URL, sharedLocation.getProfileURL());
        }
        prefEditor.apply();
    }

    /**
     * Wipes route data as well as search data, along with the type marker, not only the search.
     */
    @Override
    public void onSearchLocationCleared() {
        resetData(context);
    }
}
