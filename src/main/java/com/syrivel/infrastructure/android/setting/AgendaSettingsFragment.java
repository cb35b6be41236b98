/*
 * Shows two on/off preferences for agenda reminder sound and vibration. They are seeded from the
 * stored settings and written back on each toggle. onCreate opens the settings store, inflates the
 * screen from XML, looks up both toggles by their string-resource keys, registers this fragment as
 * their change listener and then sets their checked state. The lookups only work after the XML has
 * been inflated, so that order is required. Each change stores the new flag and asks AgendaService
 * to refresh the scheduled reminders.
 */
package com.syrivel.infrastructure.android.setting;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.TwoStatePreference;

import com.syrivel.android.R;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.infrastructure.android.service.AgendaService;

public class AgendaSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
    /**
     * Looked up once in initAgendaPreferences and reused by setNotificationState, so both fields
     * are null until onCreate has run.
     */
    private TwoStatePreference notificationAgendaSoundPreference;
    private TwoStatePreference notificationAgendaVibrationPreference;
    private SherpaPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = SherpaPreferences.open(getActivity());
        addPreferencesFromResource(R.xml.agenda_preference_screen);
        initAgendaPreferences();
        setNotificationState();
    }

    private void initAgendaPreferences() {
        String notificationAgendaSoundKey = getString(R.string.notification_agenda_sound_checkbox_preference);
        String notificationAgendaVibrationKey = getString(R.string.notification_agenda_vibration_checkbox_preference);

        // findPreference returns null when no preference in the inflated XML has the key, and the
        // listener calls below would then throw, so these keys must match the XML.
        notificationAgendaSoundPreference = (TwoStatePreference) findPreference(notificationAgendaSoundKey);
        notificationAgendaVibrationPreference = (TwoStatePreference) findPreference(notificationAgendaVibrationKey);
        notificationAgendaSoundPreference.setOnPreferenceChangeListener(this);
        notificationAgendaVibrationPreference.setOnPreferenceChangeListener(this);
    }

    private void setNotificationState() {
        // Checked state is taken from the settings store each time the fragment is created, so the
        // store decides what the toggles show.
        notificationAgendaSoundPreference.setChecked(prefs.isAgendaReminderSoundActivated());
        notificationAgendaVibrationPreference.setChecked(prefs.isAgendaReminderVibrationActivated());
        notificationAgendaSoundPreference.setEnabled(true);
        notificationAgendaVibrationPreference.setEnabled(true);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        // Keys are matched against the same string resources used in initAgendaPreferences.
        // newValue is a Boolean for a two-state preference, so toString followed by parseBoolean
        // returns the same flag.
        if (preference.getKey().equals(getString(R.string.notification_agenda_sound_checkbox_preference))) {
            prefs.storeAgendaReminderSound(Boolean.parseBoolean(newValue.toString()));

        } else if (preference.getKey().equals(getString(R.string.notification_agenda_vibration_checkbox_preference))) {
            prefs.storeAgendaReminderVibration(Boolean.parseBoolean(newValue.toString()));
        }

        // Runs for any change reported here, even one matching neither key. Returning true lets
        // the toggle keep its new state.
        AgendaService.updateAgendaReminders(getActivity());
        return true;
    }
}
