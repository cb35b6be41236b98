/*
 * Adds the entries of the telmeno_preference resource straight to a host fragment and makes the
 * geolocation entry start GeolocationSettingsActivity when clicked.
 */
package com.syrivel.android.geolocation.telmeno.preference;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.syrivel.android.geolocation.telmeno.R;
import com.syrivel.atouch.infrastructure.android.preference.PreferencesBuilder;

class TelmeNoPreferenceBuilder implements PreferencesBuilder {

    private final PreferenceFragment preferenceFragment;

    TelmeNoPreferenceBuilder(PreferenceFragment preferenceFragment) {
        this.preferenceFragment = preferenceFragment;
    }

    @Override
    public void buildPreferenceView(String containerKey) {
        // containerKey is ignored. Entries from telmeno_preference are added directly to the
        // fragment.
        preferenceFragment.addPreferencesFromResource(R.xml.telmeno_preference);
        // If the resource has no entry with this key, no listener is attached and the entry does
        // nothing special on click.
        Preference preference = preferenceFragment.findPreference(preferenceFragment.getString(R.string.telmeno_geolocation_preference_key));
        if (preference != null) {
            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(preferenceFragment.getActivity(), GeolocationSettingsActivity.class);
                    preferenceFragment.startActivity(intent);
                    // Returning false reports the click as not consumed, so the framework's
                    // default click handling still runs after the activity is started.
                    return false;
                }
            });
        }
    }
}
