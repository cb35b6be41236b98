/*
 * Hosts PushPreferencesFragment as the whole content of the settings screen.
 */
package com.syrivel.atouch.plugin.pushnotification.preferences;

import android.os.Bundle;

import com.syrivel.infrastructure.android.setting.BaseSettingsActivity;

/**
 * Settings screen of the push notifications (enabled, sound, vibrate).
 */
public class PushPreferencesActivity extends BaseSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation the FragmentManager restores the fragment, and
        // adding another would stack a duplicate.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new PushPreferencesFragment())
                    .commit();
        }
    }
}
