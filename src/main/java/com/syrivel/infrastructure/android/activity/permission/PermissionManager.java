/*
 * Decides when the permission page is shown and reports the state of location, Bluetooth and
 * notifications. Its state lives in shared preferences (the first-launch flag, the show-at-launch
 * choice, the last display time and the geolocation keys) and in the show database, which supplies
 * the show's start and end dates and a forced display time. Status queries go to four observers
 * built in the constructor. These report to the given callback or, when there is none, to this
 * class's empty implementations. Three of the observers are started and stopped through
 * resumeObservers, and settings screens are opened through the observers.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.util.Log;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.task.ApplicationLoaderActivity;
import com.syrivel.atouch.infrastructure.runtime.PluginAbstractFactory;
import com.syrivel.infrastructure.android.activity.map.MapActivity;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.time.DateUtils;

public class PermissionManager implements PermissionCallbacks {

    private static final String PERMISSION_PAGE_LAST_DISPLAY_DATETIME = "PERMISSION_PAGE_LAST_DISPLAY_DATETIME";
    private static final String PERMISSION_PAGE_SHOW_WHEN_APP_STARTS = "PERMISSION_PAGE_SHOW_WHEN_APP_STARTS";
    private static final String PERMISSION_PAGE_APP_FIRST_LAUNCH = "PERMISSION_PAGE_APP_FIRST_LAUNCH";
    /**
     * Display times are stored at minute precision. A stored or queried value that fails to parse
     * falls back to the epoch.
     */
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";

    private static final String TELMENO_GEOLOCATION_DEV_MODE_LONG_PRESS_DURATION_SECONDS = "telmeno_geolocation_dev_mode_long_press_duration_seconds";
    static final String TELMENO_GEOLOCATION_ENABLED = "telmeno_geolocation_enabled";
    static final String TELMENO_BEACONS_ENABLED = "telmeno_beacons_enabled";

    static private final Date DATE_TODAY = new Date();
    /**
     * Used as the fallback for unreadable dates, so it sorts before any real display or forced
     * time.
     */
    static private final Date DATE_IN_PAST = new Date(0);

    private final SimpleDateFormat dateFormatter;
    private final Context context;
    private final SharedPreferencesWrapper prefs;
    private final LocationStatusObserver locationStatusObserver;
    private final BluetoothStatusObserver bluetoothStatusObserver;
    private final NotificationStatusObserver notificationStatusObserver;
    private final InAppLocationStatusObserver inAppLocationStatusObserver;

    public PermissionManager(Context context, PermissionCallbacks callback) {
        this.dateFormatter = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US);
        this.context = context;
        // Observers always get a non-null callback. Without one, they reach the empty overrides at
        // the end of this class.
        if (callback == null) {
            callback = this; // dummy
        }
        this.prefs = new SharedPreferencesWrapper(context);

        locationStatusObserver = new LocationStatusObserver(context, callback);
        bluetoothStatusObserver = new BluetoothStatusObserver(context, callback);
        notificationStatusObserver = new NotificationStatusObserver(context, callback);
        inAppLocationStatusObserver = new InAppLocationStatusObserver(context, callback, prefs);
    }

    public PermissionManager(Context context) {
        this(context, null);
    }

    /* public interface */

    public boolean shouldShowPermissionPageAtAppLaunch() {
        // A first launch shows the page whenever anyServiceDisabled is true. Otherwise the page
        // also needs a first showing today or the user's show-at-launch choice. For example, if
        // the page was not the first launch, was already shown earlier today and the switch is
        // off, the result is false even with services off.
        return (isFirstAppLaunch() || (!isFirstAppLaunch() && (shouldDisplayToday() || userWantsToShowAtLaunch())))
                ? anyServiceDisabled() : false;
    }

    public enum IncludedFeatures {
        LOCATION, BEACONS, PUSH_NOTIFICATIONS
    };

    public static boolean checkFeatureIncluded(Context context, IncludedFeatures feature) {
        boolean included = false;
        switch (feature) {
            case LOCATION:
                included = LocationStatusObserver.featureIncluded(context);
                break;
            case BEACONS:
                included = BluetoothStatusObserver.featureIncluded(context);
                break;
            case PUSH_NOTIFICATIONS:
                included = NotificationStatusObserver.isFeatureIncluded(context);
                break;
        }
        return included;
    }

    public boolean anyServiceDisabled() {
        // Notifications count whenever their feature is included. Location and Bluetooth count
        // only while the show is live, and Bluetooth only when an adapter exists. For example,
        // with the show not live and notifications on, the result is false even if location is
        // off.
        boolean disabled = checkFeatureIncluded(context, IncludedFeatures.PUSH_NOTIFICATIONS) && !isNotificationEnabled();
        if (isShowLive()) {
            if (checkFeatureIncluded(context, IncludedFeatures.LOCATION)) {
                disabled = disabled || !isLocationEnabled() || (bluetoothExists() && !isBluetoothEnabled());
            }
            if (checkFeatureIncluded(context, IncludedFeatures.BEACONS)) {
                disabled = disabled || !isLocationEnabled() || (bluetoothExists() && !isBluetoothEnabled());
            }
        }

        return disabled;
    }

    public boolean shouldShowPermissionSelectorInFloorplan() {
        // Needs a live show with the location feature, plus any of three conditions: location off,
        // Bluetooth off on a device that has it, or the app geolocation preference set false,
        // which defaults to true.
        return isShowLive()
                && (checkFeatureIncluded(context, IncludedFeatures.LOCATION)) &&
                (!isLocationEnabled() || (bluetoothExists() && !isBluetoothEnabled()) ||
                        !isGeolocationEnabledInAppPreferences());
    }

    public boolean isLocationFeaturesAvailable() {
        // A device without Bluetooth still qualifies once location is on.
        return checkFeatureIncluded(context, IncludedFeatures.LOCATION) &&
                isLocationEnabled() && (!bluetoothExists() || isBluetoothEnabled());
    }

    private boolean shouldForceShowPermissionPage() {
        return forceShowPermissionPageRequested() && anyServiceDisabled();
    }

    public void checkForceShowPermissionPage() {
        // Never forced from the loader or map screens. Elsewhere the page opens only if the
        // database requested a display newer than the last one and some service is off.
        if (!(context instanceof ApplicationLoaderActivity) &&
                !(context instanceof MapActivity) &&
                shouldForceShowPermissionPage()) {
            openPermissionPage();
        }
    }

    private boolean forceShowPermissionPageRequested() {
        // Both dates fall back to the epoch, so when neither can be read the result is false and
        // nothing is forced.
        return getForceDisplayDateTime().after(getLastDisplayDateTime());
    }

    private Date getForceDisplayDateTime() {
        Date forceDisplayDateTime;
        try {
            String forceDisplayDateTimeString = SQLiteQueryFactory.buildShowDataQuery(context,
                    R.string.sql_req_select_next_permission_display_datetime)
                    .execForString();
            forceDisplayDateTime = dateFormatter.parse(forceDisplayDateTimeString);
        } catch (Exception e) {
            forceDisplayDateTime = DATE_IN_PAST;
        }

        return forceDisplayDateTime;
    }

    private Date getLastDisplayDateTime() {
        Date lastDisplayDateTime;
        try {
            String lastDisplayDateTimeStr = prefs.readString(PERMISSION_PAGE_LAST_DISPLAY_DATETIME);
            lastDisplayDateTime = dateFormatter.parse(lastDisplayDateTimeStr);
        } catch (Exception e) {
            lastDisplayDateTime = DATE_IN_PAST;
        }

        return lastDisplayDateTime;
    }

    /* Called from PermissionFragment */
    void confirmDisplayedToday() {
        Date today = new Date();
        String todayStr = dateFormatter.format(today);
        prefs.writeString(PERMISSION_PAGE_LAST_DISPLAY_DATETIME, todayStr);
    }

    public boolean isShowLive() {
        // Today is truncated to midnight and compared inclusively with the start and end dates.
        // Geolocation dev mode counts as live regardless. A database error gives null and so not
        // live, and a missing row leaves both dates at the epoch, so today is after the end.
        Date today = DateUtils.truncate(new Date(), Calendar.DATE);
        Date[] showDates = getShowDates(context);
        return isGeolocationDevMode() || (showDates != null &&
                (!today.before(showDates[0]) && !today.after(showDates[1])));
    }

    public static Date [] getShowDates(Context context) {
        // Both dates default to the epoch. Only SQLiteException is caught and turns the result
        // into null.
        Date[] showDates = new Date[] { new Date(0), new Date(0) };
        try {
            Cursor cursor = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_get_starttime_endtime)
                    .execForCursor();
            if (cursor.moveToFirst()) {
                showDates[0] = SQLiteQueryUtils.parseEditionConfigDate(cursor.getString(0));
                showDates[1] = SQLiteQueryUtils.parseEditionConfigDate(cursor.getString(1));
            }
            cursor.close();
        } catch (SQLiteException e) {
            Log.d("getShowDates", e.getMessage());
            showDates = null;
        }
        return showDates;
    }

    public int getGeolocationDevModeLongPressDurationSeconds(int defaultDurationSeconds) {
        // Reads an integer resource by name and returns the given default when the resource is
        // absent.
        int seconds = getResourceInt(context, TELMENO_GEOLOCATION_DEV_MODE_LONG_PRESS_DURATION_SECONDS, defaultDurationSeconds);
        return seconds;
    }

    public boolean isGeolocationDevMode() {
        return prefs.readBoolean("geolocation_enable_dev_key", false);
    }

    public void enableGeolocationDevMode(boolean enable) {
        // Does nothing unless the location or beacons feature is included.
        if (checkFeatureIncluded(context, IncludedFeatures.LOCATION) ||
                checkFeatureIncluded(context, IncludedFeatures.BEACONS)) {

            if (enable) {
                prefs.writeBoolean("geolocation_enable_dev_key", true);
            } else {
                prefs.remove("geolocation_enable_dev_key");
            }

            // feedback
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (v.hasVibrator()) {
                long[] pattern = {0, 100, 300, 100};
                long[] epilepsyPattern = {0, 100};
                // The pattern gives two 100 ms pulses when enabling and one when disabling. A
                // repeat index of -1 plays the pattern once.
                v.vibrate(!enable ? epilepsyPattern : pattern, -1);
            }

            try {
                // The event class is loaded and built by reflection, so this class has no
                // compile-time dependency on it. Any failure in lookup, construction or posting is
                // only logged.
                Class<?> cls = Class.forName("com.syrivel.android.geolocation.telmeno.service.OnGeolocationDevModeEvent");
                Constructor<?> ctor = cls.getConstructor();
                Object eventInstance = ctor.newInstance();
                BaseEventBus.post(eventInstance);
            } catch (Exception e) {
                Log.d(getClass().getSimpleName(), String.valueOf(e.getMessage()), e);
            }
        }
    }

    private boolean shouldDisplayToday() {
        Date today = new Date();
        // Compares calendar days. With no stored display, the epoch fallback makes this true.
        return !DateUtils.isSameDay(getLastDisplayDateTime(), today);
    }

    public boolean isFirstAppLaunch() {
        // True until confirmFirstAppLaunch writes false.
        return prefs.readBoolean(PERMISSION_PAGE_APP_FIRST_LAUNCH, true);
    }

    public void confirmFirstAppLaunch() {
        prefs.writeBoolean(PERMISSION_PAGE_APP_FIRST_LAUNCH, false);
    }

    public boolean userWantsToShowAtLaunch() {
        // Defaults to true, so the page shows at launch until the user turns the switch off.
        return prefs.readBoolean(PERMISSION_PAGE_SHOW_WHEN_APP_STARTS, true);
    }

    public void setUserChosenShowAtLaunch(boolean value) {
        prefs.writeBoolean(PERMISSION_PAGE_SHOW_WHEN_APP_STARTS, value);
    }

    private boolean isGeolocationEnabledInAppPreferences() {
        return prefs.readBoolean("geolocation_enable_key", true);
    }

    public void setGeolocationEnabledInAppPreferences() {
        prefs.writeBoolean("geolocation_enable_key", true);
    }

    public boolean isLocationEnabled() {
        return locationStatusObserver.enabled();
    }

    public boolean isNotificationEnabled() {
        return notificationStatusObserver.enabled();
    }

    public boolean bluetoothExists() {
        return bluetoothStatusObserver.adapterExists();
    }

    public boolean isBluetoothEnabled() {
        return bluetoothStatusObserver.enabled();
    }

    public void setBluetoothAdapterEnabled(boolean enable) {
        if (enable) {
            bluetoothStatusObserver.enable();
        } else {
            bluetoothStatusObserver.disable();
        }
    }

    public void resumeObservers(boolean start) {
        // The notification observer is not started or stopped here; only the Bluetooth, location
        // and in-app location observers are.
        if (start) {
            bluetoothStatusObserver.start();
            locationStatusObserver.start();
            inAppLocationStatusObserver.start();
        } else {
            bluetoothStatusObserver.stop();
            locationStatusObserver.stop();
            inAppLocationStatusObserver.stop();
        }
    }

    public void openPermissionPage() {
        // The page is opened through the plugin's smart action using this manager's context.
        PluginAbstractFactory.newSmartActionFactory().newOpenPermissionPageAction().execute(context);
    }

    public void showDeviceLocationPermissions() {
        locationStatusObserver.showPermissionSettings();
    }

    public void showAppLocationSettings() {
        locationStatusObserver.showAppLocationSettings();
    }

    public void showNotificationSettings() {
        notificationStatusObserver.showAppNotificationSettings();
    }

    /* resource helpers */

    static boolean getResourceBool(Context context, String name) {
        Resources res = context.getResources();
        int resId = res.getIdentifier(name, "bool", context.getPackageName());
        // getIdentifier returns 0 for an unknown name, so a missing bool resource reads as false.
        return resId != 0 ? context.getResources().getBoolean(resId) : false;
    }

    static int getResourceInt(Context context, String name, int iDef) {
        int iVal = iDef;
        Resources res = context.getResources();
        int resId = res.getIdentifier(name, "integer", context.getPackageName());
        if (resId != 0) {
            iVal = context.getResources().getInteger(resId);
        }
        return iVal;
    }

    /* PermissionCallbacks dummy implementation */

    @Override public void execActivityForResult(Intent intent, int resultCode) {}
    /**
     * These empty overrides serve as the callback when none was given, so anything routed to them
     * is dropped.
     */
    @Override public void execPermissionForResult(@NonNull String[] permissions, int resultCode) {}
    @Override public void onLocationStatusChanged() {}
    @Override public void onNotificationStatusChanged() {}
    @Override public void onBluetoothStatusChanged(int status) {}
}
