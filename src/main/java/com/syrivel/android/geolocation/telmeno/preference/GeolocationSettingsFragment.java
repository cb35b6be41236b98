/*
 * Fills the geolocation settings screen from an XML resource and binds each entry to values in
 * SharedPreferencesWrapper. initPreferenceStates first creates the wrapper, the click limit, the
 * category and the PermissionManager, because every init method and updateGeolocationDevModeStatus
 * read them. Beacon entries are removed when the beacon feature is not included, and the
 * problem-dates entry is removed while the show is live. Tapping the version entry a configured
 * number of times toggles geolocation developer mode, which shows as a suffix on the category
 * title.
 */
package com.syrivel.android.geolocation.telmeno.preference;

import android.content.Context;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.TwoStatePreference;

import com.syrivel.android.core.utils.DateUtils;
import com.syrivel.android.geolocation.telmeno.R;
import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.Date;

public class GeolocationSettingsFragment extends PreferenceFragment {

    private SharedPreferencesWrapper sharedPrefs;
    /**
     * Counts taps on the version entry. Values up to the click limit count toward turning dev mode
     * on; a value above the limit means the next tap turns it off.
     */
    private int devModeActivationClickCounter;
    /**
     * Read from an integer resource in initPreferenceStates; it is the number of taps that turns
     * dev mode on.
     */
    private int MAX_CLICKS_TO_ENABLE_GEOLOC_DEV_MODE;
    private PermissionManager permissionManager;
    private PreferenceCategory geolocPreferenceCategory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.telmeno_preference_screen);
        initPreferenceStates();
    }

    private void initPreferenceStates() {
        sharedPrefs = new SharedPreferencesWrapper(getActivity());
        MAX_CLICKS_TO_ENABLE_GEOLOC_DEV_MODE = getResources().getInteger(R.integer.telmeno_geolocation_dev_mode_clicks);
        geolocPreferenceCategory = (PreferenceCategory) findPreference(getString(R.string.telmeno_geolocation_category_key));

        permissionManager = new PermissionManager(getActivity(), null);

        // Must run after geolocPreferenceCategory and permissionManager are assigned, since it
        // uses both.
        updateGeolocationDevModeStatus();
        initBeaconPreference();
        initEnabledPreference();
        initProblemsPreference();
        initVersionPreference();
    }

    private void initBeaconPreference() {
        PreferenceCategory beacons = (PreferenceCategory) findPreference(getString(R.string.telmeno_beacon_category_key));
        if (beacons != null) {
            if (PermissionManager.checkFeatureIncluded(getActivity(), PermissionManager.IncludedFeatures.BEACONS)) {
                final String beaconNotificationEnabledKey = getString(R.string.telmeno_beacon_preference_enable_key);
                final TwoStatePreference beaconNotificationEnabled = (TwoStatePreference) findPreference(beaconNotificationEnabledKey);
                // Defaults to true when nothing is stored. The value is written back at once, so
                // the default is stored even before the user touches the switch.
                boolean enabled = sharedPrefs.readBoolean(beaconNotificationEnabledKey, true);
                beaconNotificationEnabled.setChecked(enabled);
                sharedPrefs.writeBoolean(beaconNotificationEnabledKey, enabled);
                beaconNotificationEnabled.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // By the time this listener runs the switch has already toggled, so
                        // isChecked returns the new state.
                        sharedPrefs.writeBoolean(beaconNotificationEnabledKey, beaconNotificationEnabled.isChecked());
                        return false;
                    }
                });
                final String repeatableBeaconNotificationKey = getString(R.string.telmeno_beacon_preference_repeatable_key);
                final TwoStatePreference repeatableBeaconNotification = (TwoStatePreference) findPreference(repeatableBeaconNotificationKey);
                // The repeatable flag is stored under this fixed key, not under the preference's
                // resource key, and defaults to false.
                boolean repeatable = sharedPrefs.readBoolean("BEACON_NOTIFICATION_REPEATABLE", false);
                repeatableBeaconNotification.setChecked(repeatable);
                sharedPrefs.writeBoolean("BEACON_NOTIFICATION_REPEATABLE", repeatable);
                repeatableBeaconNotification.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        sharedPrefs.writeBoolean("BEACON_NOTIFICATION_REPEATABLE", repeatableBeaconNotification.isChecked());
                        return false;
                    }
                });
            } else {
                // Without the beacon feature the whole beacon category is removed from the screen.
                getPreferenceScreen().removePreference(beacons);
            }
        }
    }

    private void initEnabledPreference() {
        final String prefKey = getString(R.string.telmeno_geolocation_preference_enable_key);
        TwoStatePreference preference = (TwoStatePreference) findPreference(prefKey);

        if (preference != null) {
            // Defaults to true; unlike the beacon switch, this default is not written back until
            // the user clicks.
            boolean enabled = sharedPrefs.readBoolean(prefKey, true);
            preference.setChecked(enabled);
            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    boolean geolocationEnabled = ((CheckBoxPreference) preference).isChecked();
                    sharedPrefs.writeBoolean(prefKey, geolocationEnabled);
                    return false;
                }
            });
        }
    }

    private void initProblemsPreference() {
        Context context = getActivity();
        Preference preference = findPreference(getString(R.string.telmeno_preference_problem_dates_key));
        if (preference != null) {
            // While the show is live the problem-dates entry is hidden; otherwise its summary
            // gives today's date and the show's start and end dates.
            if (permissionManager.isShowLive()) {
                geolocPreferenceCategory.removePreference(preference);
            } else {
                Date[] showDates = PermissionManager.getShowDates(context);
                String summary;
                if (showDates != null) {
                    String currentDate = DateUtils.formatShortDayShortMonthYear(context, new Date());
                    // showDates[0] is used as the start date and showDates[1] as the end date.
                    String startDate = DateUtils.formatShortDayShortMonthYear(context, showDates[0]);
                    String endDate = DateUtils.formatShortDayShortMonthYear(context, showDates[1]);
                    summary = String.format(context.getString(R.string.telmeno_preference_problem_summary), currentDate, startDate, endDate);
                } else {
                    // Fallback summary used when PermissionManager returns no show dates.
                    summary = context.getString(R.string.telmeno_preference_problem_summary_dates_not_found);
                }
                preference.setSummary(summary);
            }
        }
    }

    private void initVersionPreference() {

        String telmenoVersionKey = getString(R.string.telmeno_preference_version_key);
        final Preference preference = findPreference(telmenoVersionKey);
        if (preference != null) {
            final String telmenoVersion = sharedPrefs.readString(telmenoVersionKey);
            preference.setTitle(R.string.preference_version_title);
            // The summary combines the stored version string with the number read from the
            // database, which is -1 when the query fails.
            preference.setSummary(getString(R.string.telmeno_preference_version_summary, telmenoVersion, readIntegerFromDatabase()));
            // Example with a limit of 5: the counter starts at 1 and taps one to four raise it to
            // 5. The fifth tap turns dev mode on and sets the counter to 6. A sixth tap turns it
            // off and resets the counter to 1.
            devModeActivationClickCounter = 1;
            if (permissionManager.isGeolocationDevMode()) {
                // If dev mode is already on, the counter starts above the limit, so the first tap
                // turns it off.
                devModeActivationClickCounter = MAX_CLICKS_TO_ENABLE_GEOLOC_DEV_MODE + 1;
            }
            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    if (devModeActivationClickCounter < MAX_CLICKS_TO_ENABLE_GEOLOC_DEV_MODE) {
                        devModeActivationClickCounter++;
                    } else {
                        if (devModeActivationClickCounter == MAX_CLICKS_TO_ENABLE_GEOLOC_DEV_MODE) {
                            permissionManager.enableGeolocationDevMode(true);
                            updateGeolocationDevModeStatus();
                            devModeActivationClickCounter++;
                        } else if (devModeActivationClickCounter > MAX_CLICKS_TO_ENABLE_GEOLOC_DEV_MODE) {
                            permissionManager.enableGeolocationDevMode(false);
                            updateGeolocationDevModeStatus();
                            devModeActivationClickCounter = 1;
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Returns -1 when the query throws or its text is not an integer, because every exception is
     * caught and dropped.
     */
    private int readIntegerFromDatabase() {
        int result = -1;
        try {
            result = Integer.parseInt(SQLiteQueryFactory.buildShowDataQuery(getActivity(), R.string.sql_req_get_telmeno_pdb_version).execForString(""));
        } catch (Exception e) {
        }
        return result;
    }

    private void updateGeolocationDevModeStatus() {
        // Resetting the title first keeps the " - ON -" suffix from piling up across repeated
        // calls.
        geolocPreferenceCategory.setTitle(R.string.telmeno_geolocation_category_title);
        if (permissionManager.isGeolocationDevMode()) {
            geolocPreferenceCategory.setTitle(geolocPreferenceCategory.getTitle() + " - ON -");
        }
    }
}
