/*
 * Shows one switch per key from PushPreferencesProvider.getPrefKeyIds, checked from the provider's
 * stored values. Each toggle writes into the provider, and when the fragment stops the provider is
 * saved and an OnPreferencesEvent is posted on the event bus.
 */
package com.syrivel.atouch.plugin.pushnotification.preferences;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.TwoStatePreference;

import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.plugin.pushnotification.OnPreferencesEvent;
import com.syrivel.atouch.plugin.pushnotification.R;
import com.syrivel.infrastructure.android.activity.permission.PushPreferencesProvider;

public class PushPreferencesFragment extends PreferenceFragment {
    private PushPreferencesProvider prefStorage;
    /**
     * A value is stored as true only when the new value is true and the switch is enabled, so
     * toggling a disabled item records false; returning true lets the switch show the new state.
     */
    private final Preference.OnPreferenceChangeListener onItemClicked = new Preference.OnPreferenceChangeListener() {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            prefStorage.set(preference.getKey(), newValue.equals(true) && preference.isEnabled());
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.push_preference_screen);

        // Must be set after the XML is inflated and before initPreferenceList, which reads from
        // it; the change listener also depends on it.
        prefStorage = new PushPreferencesProvider(getActivity());

        initPreferenceList(this.getPreferenceScreen());
    }

    @Override
    public void onStop() {
        super.onStop();
        // The save and the event happen on every stop, even when nothing was changed.
        notifyPushNotificationClient();
    }

    private void notifyPushNotificationClient() {
        prefStorage.save();
        BaseEventBus.post(new OnPreferencesEvent());
    }

    private void initPreferenceList(PreferenceGroup group) {
        for (int key : PushPreferencesProvider.getPrefKeyIds()) {
            // The resource id is turned into its key string to find the switch in the given group.
            TwoStatePreference preference = (TwoStatePreference) group.findPreference(getActivity().getString(key));
            initPreferenceItem(preference);
        }
    }

    private void initPreferenceItem(Preference preference) {
        ((TwoStatePreference) preference).setChecked(prefStorage.get(preference.getKey()));
        preference.setOnPreferenceChangeListener(onItemClicked);
    }
}
