/*
 * Typed access to statistics values kept in the app's shared preferences from
 * SharedPreferencesService. Each setter writes one key and commits it at once, and getters fall
 * back to "unknown" when a key is missing, except the push alias, which falls back to
 * Constants.EMPTY_STRING. Device family comes from a string resource and user id from
 * LoginService, so neither is stored by this class. StatisticHelper fills session, OS, network and
 * version values that later event recording reads back.
 */
package com.syrivel.android.statistics.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.settings.SharedPreferencesService;
import com.syrivel.android.statistics.R;
import com.syrivel.domain.Constants;

public class StatisticsPreferences {

    private static final String PARAM_DEVICE_NAME = "stat_device_name";
    private static final String PARAM_DEVICE_SCREEN_SIZE = "stat_device_screen_size";
    private static final String PARAM_DEVICE_ID = "stat_device_id";
    /**
     * Despite its text this key holds the OS release written by setDeviceOs.
     */
    private static final String PARAM_DEVICE_OS_VERSION = "stat_device_family";
    private static final String PARAM_INTERNET_ACCESS_TYPE = "stat_internet_access_type";
    private static final String PARAM_APP_VERSION_NAME = "stat_app_version";
    private static final String PARAM_APP_VERSION_NUMBER = "stat_app_version_number";
    private static final String PARAM_DEVICE_SESSION_ID = "stat_session_id";
    /**
     * Upper-case key, unlike the "stat_" keys above.
     */
    private static final String PARAM_STARTUP_TIME_FIRST_LAUNCH = "STARTUP_TIME_FIRST_LAUNCH";
    /**
     * Default for every getter that reads a missing key, except getPushAlias.
     */
    private static final String UNKNOWN = "unknown";

    /**
     * Key for the push notification alias read by getPushAlias; no setter for it exists in this
     * class.
     */
    private static final String PUSH_NOTIFICATION_ALIAS = "urban_token";

    private final SharedPreferences prefs;
    private final Context context;

    public StatisticsPreferences(Context context) {
        this.context = context;
        // The same preferences file is shared with other code, such as the USER_LOCALE key read
        // below.
        this.prefs = SharedPreferencesService.getSharedPreferences(context);
    }

    public void setDeviceName(String deviceName) {
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(PARAM_DEVICE_NAME, deviceName);
        // commit writes synchronously on the calling thread, so the value is on disk when the
        // setter returns; every setter here does the same.
        editor.commit();
    }

    public String getDeviceName() {
        return prefs.getString(PARAM_DEVICE_NAME, UNKNOWN);
    }

    public String getDeviceFamily() {
        // Read from resources on every call rather than stored.
        return context.getString(R.string.device_family);
    }

    public void setDeviceScreenSize(String deviceScreenSize) {
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(PARAM_DEVICE_SCREEN_SIZE, deviceScreenSize);
        editor.commit();
    }

    public String getDeviceScreenSize() {
        return prefs.getString(PARAM_DEVICE_SCREEN_SIZE, UNKNOWN);
    }

    public void setDeviceUuid(String uuid) {
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(PARAM_DEVICE_ID, uuid);
        editor.commit();
    }

    public String getDeviceUuid() {
        return prefs.getString(PARAM_DEVICE_ID, UNKNOWN);
    }

    public void setInternetAccessType(String connection) {
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(PARAM_INTERNET_ACCESS_TYPE, connection);
        editor.commit();
    }

    public String getInternetAccessType() {
        return prefs.getString(PARAM_INTERNET_ACCESS_TYPE, UNKNOWN);
    }

    public void setApplicationVersionName(String appVersionName) {
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(PARAM_APP_VERSION_NAME, appVersionName);
        editor.commit();
    }

    public String getApplicationVersionName() {
        return prefs.getString(PARAM_APP_VERSION_NAME, UNKNOWN);
    }

    public void setApplicationVersionCode(String appVersionCode) {
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(PARAM_APP_VERSION_NUMBER, appVersionCode);
        editor.commit();
    }

    public String getApplicationVersionCode() {
        return prefs.getString(PARAM_APP_VERSION_NUMBER, UNKNOWN);
    }

    public void setDeviceOs(String deviceOs) {
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(PARAM_DEVICE_OS_VERSION, deviceOs);
        editor.commit();
    }

    public String getDeviceOs() {
        return prefs.getString(PARAM_DEVICE_OS_VERSION, UNKNOWN);
    }

    public void setSessionId(String sessionId) {
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(PARAM_DEVICE_SESSION_ID, sessionId);
        editor.commit();
    }

    public String getSessionId() {
        return prefs.getString(PARAM_DEVICE_SESSION_ID, UNKNOWN);
    }

    public String getUserLocale() {
        // Literal key with no setter in this class; the value comes from whatever else writes
        // USER_LOCALE into the same preferences.
        return prefs.getString("USER_LOCALE", UNKNOWN);
    }

    public String getPushAlias() {
        // Returns Constants.EMPTY_STRING rather than "unknown" when the alias has not been stored.
        return prefs.getString(PUSH_NOTIFICATION_ALIAS, Constants.EMPTY_STRING);
    }

    public String getUserId() {
        // Asked of LoginService on each call, so it follows the current login state.
        return LoginService.getLoggedUserId(context);
    }

    public String getStartupTimeFirstLaunch() {
        // Stored as text, so callers must parse it themselves if they need a number.
        return prefs.getString(PARAM_STARTUP_TIME_FIRST_LAUNCH, UNKNOWN);
    }

    public void setStartupTimeFirstLaunch(String startupTimeFirstLaunch) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PARAM_STARTUP_TIME_FIRST_LAUNCH, startupTimeFirstLaunch);
        editor.commit();
    }
}
