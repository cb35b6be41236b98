/*
 * Decides, for each location fix, whether to report position statistics and of which kind, keeping
 * the last reported position in shared preferences between runs. send opens the preferences on
 * first use and checks two things: whether isMovementValid finds the fix more than 3 m from the
 * stored position, and whether a timer built from shared preferences has elapsed. When geolocation
 * is switched on and either check passes, send stores the new position, fires a changed event, an
 * updated event or both through sendPositionStats, and restarts the timer.
 */
package com.syrivel.android.geolocation.telmeno;

import android.content.Context;
import android.location.Location;

import com.syrivel.android.common.timer.IntervalTimer;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.android.timer.TimerFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public class LocationStatsSender {

    private static final String TIMER_SHARE_PREF_KEY = "com.syrivel.android.statistics.decorator.geolocation.GeoLocationUserPositionListener.timer";
    /**
     * Interval given to the timer on every send: 30 * 1000 = 30 000 ms.
     */
    private static final int MIN_TIME_BETWEEN_STAT_MILLIS = 30 * 1000;

    private static final String LAST_USER_POSITION_LAT = "LAST_USER_POSITION_LAT";
    private static final String LAST_USER_POSITION_LON = "LAST_USER_POSITION_LON";

    private static final int MIN_VALID_DISTANCE_IN_METERS = 3;

    private SherpaPreferences preferences;

    public void send(Context context, Location location) {
        if (preferences == null) {
            preferences = SherpaPreferences.open(context);
        }
        IntervalTimer nextSendStatTimer = TimerFactory.createSharedPrefTimer(context, TIMER_SHARE_PREF_KEY, MIN_TIME_BETWEEN_STAT_MILLIS);

        boolean movementValid = isMovementValid(location.getLatitude(), location.getLongitude());
        boolean elapsed = nextSendStatTimer.isElapsed();
        // Both checks run before the guard, so one fix can produce two events: a 10 m move after
        // the timer has elapsed sends USER_LOCATION_CHANGED and then USER_LOCATION_UPDATED.
        boolean shouldSend = movementValid || elapsed;

        if (isGeolocationActivated() && shouldSend) {
            preferences.storeFloat(LAST_USER_POSITION_LAT, (float) location.getLatitude());
            preferences.storeFloat(LAST_USER_POSITION_LON, (float) location.getLongitude());

            if (movementValid) {
                sendPositionStats(context, location, EventStatType.USER_LOCATION_CHANGED);
            }
            if (elapsed) {
                sendPositionStats(context, location, EventStatType.USER_LOCATION_UPDATED);
            }
            // The timer restarts after any send, including one caused only by movement. While
            // geolocation is off, nothing is stored and the timer is not restarted.
            nextSendStatTimer.restart();
        }
    }

    private void sendPositionStats(Context context, Location location, EventStatType action) {
        String statisticParams = "{"
                + "latitude: " + location.getLatitude() + ","
                + "longitude: " + location.getLongitude() + ","
                + "altitude: " + location.getAltitude() + ","
                + "bearing: " + location.getBearing() + ","
                + "accuracy: " + location.getAccuracy() + "}";

        StatisticSender.sendFromCurrentPage(context, action, statisticParams);
    }

    private boolean isGeolocationActivated() {
        return preferences.getBoolean("GEOLOCATION_ACTIVATED", false);
    }

    private boolean isMovementValid(double lat, double lon) {
        float lastFilteredPositionLatitude = preferences.getFloat(LAST_USER_POSITION_LAT);
        float lastFilteredPositionLongitude = preferences.getFloat(LAST_USER_POSITION_LON);

        float[] distance = new float[1];
        Location.distanceBetween(lastFilteredPositionLatitude, lastFilteredPositionLongitude, lat, lon, distance);

        // The comparison is strict: exactly 3 m is not a movement, while 3.5 m is.
        return distance[0] > MIN_VALID_DISTANCE_IN_METERS;
    }

}
