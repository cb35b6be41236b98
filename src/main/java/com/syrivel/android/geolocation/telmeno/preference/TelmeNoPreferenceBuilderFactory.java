/*
 * Gives the preferences host a TelmeNoPreferenceBuilder bound to the given fragment; each call
 * creates a new builder.
 */
package com.syrivel.android.geolocation.telmeno.preference;

import android.preference.PreferenceFragment;

import com.syrivel.atouch.infrastructure.android.preference.PreferenceBuilderFactory;
import com.syrivel.atouch.infrastructure.android.preference.PreferencesBuilder;

public class TelmeNoPreferenceBuilderFactory implements PreferenceBuilderFactory {

    @Override
    public PreferencesBuilder createPreferenceBuilder(PreferenceFragment preferenceFragment) {
        return new TelmeNoPreferenceBuilder(preferenceFragment);
    }
}
