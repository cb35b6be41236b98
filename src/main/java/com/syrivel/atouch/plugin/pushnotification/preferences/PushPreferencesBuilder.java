/*
 * Adds the push notification entry from R.xml.push_preference to a host preference fragment and
 * makes a click on that entry open PushPreferencesActivity.
 */
package com.syrivel.atouch.plugin.pushnotification.preferences;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.syrivel.atouch.infrastructure.android.preference.PreferencesBuilder;
import com.syrivel.atouch.plugin.pushnotification.R;

class PushPreferencesBuilder implements PreferencesBuilder {
    private final PreferenceFragment preferenceFragment;

    PushPreferencesBuilder(PreferenceFragment preferenceFragment) {
        this.preferenceFragment = preferenceFragment;
    }

    @Override
    public void buildPreferenceView(String containerKey) {
        preferenceFragment.addPreferencesFromResource(R.xml.push_preference);

        // The entry is looked up by a key string from resources; if the inflated XML has no such
        // key, no listener is attached and clicking the entry opens nothing.
        Preference myPref = preferenceFragment.findPreference(preferenceFragment.getString(R.string.push_preference_key));
        if (myPref != null) {
            myPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(preferenceFragment.getActivity(), PushPreferencesActivity.class);
                    preferenceFragment.startActivity(intent);
                    // Returning false reports the click as not fully handled, so the framework's
                    // default handling of the preference may still run.
                    return false;
                }
            });
        }
    }
}
