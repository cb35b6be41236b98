/*
 * Base settings screen that requests an indeterminate progress window feature, applies a material
 * settings theme on Lollipop and later, and turns the action bar's home icon into a button that
 * closes the activity.
 */
package com.syrivel.infrastructure.android.setting;

import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import com.syrivel.android.R;

public class BaseSettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is added, which is why this call
        // comes before super.onCreate.
        requestWindowFeature(getWindow().FEATURE_INDETERMINATE_PROGRESS);

        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTheme(R.style.SherpaMaterialThemeSettings);
        }
        // getActionBar returns null when the current theme has no action bar, so the up button is
        // only enabled when one exists.
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean onOptionItemSelected = false;
        switch (item.getItemId()) {
            // The home arrow just finishes this activity and returns to whatever screen is beneath
            // it. It does not navigate to a declared parent.
            case android.R.id.home:
                finish();
                onOptionItemSelected = true;
                break;
            default:
                onOptionItemSelected = super.onOptionsItemSelected(item);
                break;
        }

        return onOptionItemSelected;

    }

}
