package com.syrivel.infrastructure.android.setting;

import android.os.Bundle;

/**
 * Settings screen of the agenda reminders (sound, vibration).
 */
public class AgendaSettingsActivity extends BaseSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, new AgendaSettingsFragment())
                    .commit();
        }
    }

    /**
     * PreferenceActivity only shows the fragments it allows.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        return AgendaSettingsFragment.class.getName().equals(fragmentName);
    }
}
