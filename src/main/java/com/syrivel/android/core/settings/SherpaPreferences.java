package com.syrivel.android.core.settings;

import android.content.Context;

import java.util.Locale;

/**
 * Typed access to the application settings. Everything is kept in the same preference file as
 * {@link SharedPreferencesService} (R.string.preference), so values written here can be read
 * through either class.
 */
public class SherpaPreferences {

    /**
     * Key of the user locale; StatisticsPreferences reads it too.
     */
    private static final String USER_LOCALE = "USER_LOCALE";
    private static final String APPLICATION_LOADER_ACTIVITY_FINISHED = "APPLICATION_LOADER_ACTIVITY_FINISHED";
    private static final String LAST_FULL_SYNCHRONISATION_TIME = "LAST_FULL_SYNCHRONISATION_TIME";
    private static final String SYNCHRONIZATION_BLOCKED = "SYNCHRONIZATION_BLOCKED";
    private static final String UPDATE_MESSAGE_DISPLAYABLE = "UPDATE_MESSAGE_DISPLAYABLE";
    private static final String AGENDA_REMINDER_SOUND = "AGENDA_REMINDER_SOUND";
    private static final String AGENDA_REMINDER_VIBRATION = "AGENDA_REMINDER_VIBRATION";
    private static final String LAYERS_FILTER_ID = "LAYERS_FILTER_ID";
    private static final String SURVEY_ALREADY_FILLED = "SURVEY_ALREADY_FILLED";
    private static final String INBOX_BADGE = "INBOX_BADGE";
    /**
     * Prefixes of keys made per file name or per locale.
     */
    private static final String CHECKSUM_PREFIX = "CHECKSUM_";
    private static final String LOCALE_REVISION_PREFIX = "LOCALE_REVISION_";

    private final Context context;

    private SherpaPreferences(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SherpaPreferences open(Context context) {
        return new SherpaPreferences(context);
    }

    /**
     * @return when the last full user-data synchronisation ran (milliseconds since the epoch), 0
     * when it never did or after a logout
     */
    public static long getLastFullSynchronisationTime(Context context) {
        return SharedPreferencesService.getLong(context, LAST_FULL_SYNCHRONISATION_TIME, 0L);
    }

    public static void setLastFullSynchronisationTime(Context context, long time) {
        SharedPreferencesService.storePreference(context, LAST_FULL_SYNCHRONISATION_TIME, time);
    }

    /*
     * Application state
     */

    public boolean storeUserLocale(Locale locale) {
        return SharedPreferencesService.storePreference(context, USER_LOCALE, locale);
    }

    public void setApplicationLoaderActivityFinished() {
        SharedPreferencesService.storePreference(context, APPLICATION_LOADER_ACTIVITY_FINISHED, true);
    }

    /**
     * @return true until the loader activity has once completed its start-up work
     */
    public boolean notApplicationLoaderActivityFinished() {
        return !SharedPreferencesService.getBoolean(context, APPLICATION_LOADER_ACTIVITY_FINISHED, false);
    }

    /**
     * The application is on its first launch as long as the loader has never finished.
     */
    public boolean isApplicationFirstLaunch() {
        return notApplicationLoaderActivityFinished();
    }

    public boolean isSynchronizationBlocked() {
        return SharedPreferencesService.getBoolean(context, SYNCHRONIZATION_BLOCKED, false);
    }

    public boolean isUpdateMessageDisplayable() {
        return SharedPreferencesService.getBoolean(context, UPDATE_MESSAGE_DISPLAYABLE, true);
    }

    /**
     * Removes every setting of the preference file.
     */
    public void clearAll() {
        SharedPreferencesService.getSharedPreferences(context).edit().clear().commit();
    }

    /*
     * Content versions
     */

    /**
     * Stores the SHA-1 of a released file, under its release-relative name.
     */
    public void storeChecksum(String fileName, String checksum) {
        SharedPreferencesService.storePreference(context, CHECKSUM_PREFIX + fileName, checksum);
    }

    /**
     * Stores the revision of the database of the locale.
     */
    public void storeLastLocaleRevision(String locale, String revision) {
        SharedPreferencesService.storePreference(context, LOCALE_REVISION_PREFIX + locale, revision);
    }

    /**
     * @return the stored database revision of the locale, 0 when none is stored or it is not a
     * number
     */
    public int resolveLastLocaleRevision(String locale) {
        String revision = SharedPreferencesService.getString(context, LOCALE_REVISION_PREFIX + locale, "");
        try {
            return Integer.parseInt(revision.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /*
     * Agenda
     */

    public boolean isAgendaReminderSoundActivated() {
        return SharedPreferencesService.getBoolean(context, AGENDA_REMINDER_SOUND, true);
    }

    public void storeAgendaReminderSound(boolean activated) {
        SharedPreferencesService.storePreference(context, AGENDA_REMINDER_SOUND, activated);
    }

    public boolean isAgendaReminderVibrationActivated() {
        return SharedPreferencesService.getBoolean(context, AGENDA_REMINDER_VIBRATION, true);
    }

    public void storeAgendaReminderVibration(boolean activated) {
        SharedPreferencesService.storePreference(context, AGENDA_REMINDER_VIBRATION, activated);
    }

    /*
     * Map, survey, inbox
     */

    /**
     * @return the ids of the map layers the user made visible, empty when none
     */
    public Short[] getStoreLayersFilterID() {
        return SharedPreferencesService.getShortArray(context, LAYERS_FILTER_ID);
    }

    /**
     * Stores the ids of the visible map layers; an empty array clears them.
     */
    public void storeLayersFilterID(Short[] layersId) {
        if (layersId.length == 0) {
            SharedPreferencesService.removePreference(context, LAYERS_FILTER_ID);
        } else {
            SharedPreferencesService.storePreference(context, LAYERS_FILTER_ID, layersId);
        }
    }

    public void storeSurveyAlreadyFilled() {
        SharedPreferencesService.storePreference(context, SURVEY_ALREADY_FILLED, true);
    }

    /**
     * Lowers the unread inbox counter by one, never below 0.
     */
    public void decrementInboxBadge() {
        int count = SharedPreferencesService.getInt(context, INBOX_BADGE, 0);
        if (count > 0) {
            SharedPreferencesService.storePreference(context, INBOX_BADGE, count - 1);
        }
    }

    /*
     * Generic typed values
     */

    public String getString(String key) {
        return SharedPreferencesService.getString(context, key);
    }

    public void storeString(String key, String value) {
        SharedPreferencesService.storePreference(context, key, value);
    }

    public int getInt(String key) {
        return SharedPreferencesService.getInt(context, key);
    }

    public void storeInt(String key, int value) {
        SharedPreferencesService.storePreference(context, key, value);
    }

    /**
     * @return the stored float, 0 when none
     */
    public float getFloat(String key) {
        return SharedPreferencesService.getFloat(context, key, 0f);
    }

    public void storeFloat(String key, float value) {
        SharedPreferencesService.storePreference(context, key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return SharedPreferencesService.getBoolean(context, key, defaultValue);
    }

    /**
     * @return the stored values, empty when none
     */
    public String[] getStringArray(String key) {
        String joined = SharedPreferencesService.getString(context, key);
        if (joined.length() == 0) {
            return new String[0];
        }
        return joined.split(SharedPreferencesService.ARRAY_SEPARATOR, -1);
    }

    /**
     * Stores the values joined by {@link SharedPreferencesService#ARRAY_SEPARATOR}; the values must
     * not contain it. An empty array clears the key.
     */
    public void storeStringArray(String key, String[] values) {
        if (values == null || values.length == 0) {
            SharedPreferencesService.removePreference(context, key);
            return;
        }
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                joined.append(SharedPreferencesService.ARRAY_SEPARATOR);
            }
            joined.append(values[i]);
        }
        SharedPreferencesService.storePreference(context, key, joined.toString());
    }
}
