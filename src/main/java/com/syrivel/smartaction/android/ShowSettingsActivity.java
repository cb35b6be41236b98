package com.syrivel.smartaction.android;

import android.os.Bundle;

import com.syrivel.infrastructure.android.setting.BaseSettingsActivity;
import com.syrivel.infrastructure.android.setting.SettingsFragment;

/**
 * Hosts the application settings screen opened by the "showsettings" smart action.
 */
public class ShowSettingsActivity extends BaseSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored activity already holds its fragment.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }
}
