/*
 * Factory hook that gives each preference fragment its own PushPreferencesBuilder, which adds the
 * push notification entry to that fragment's settings screen.
 */
package com.syrivel.atouch.plugin.pushnotification.preferences;

import android.preference.PreferenceFragment;

import com.syrivel.atouch.infrastructure.android.preference.PreferenceBuilderFactory;
import com.syrivel.atouch.infrastructure.android.preference.PreferencesBuilder;

public class PreferenceBuilderFactoryTask implements PreferenceBuilderFactory {

    @Override
    public PreferencesBuilder createPreferenceBuilder(PreferenceFragment preferenceFragment) {
        return new PushPreferencesBuilder(preferenceFragment);
    }
}
