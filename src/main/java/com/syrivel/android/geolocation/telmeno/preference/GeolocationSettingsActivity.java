package com.syrivel.android.geolocation.telmeno.preference;

import android.os.Bundle;

import com.syrivel.infrastructure.android.setting.BaseSettingsActivity;

/**
 * Hosts the geolocation and beacon settings.
 */
public class GeolocationSettingsActivity extends BaseSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored activity already holds its fragment.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new GeolocationSettingsFragment())
                    .commit();
        }
    }
}
