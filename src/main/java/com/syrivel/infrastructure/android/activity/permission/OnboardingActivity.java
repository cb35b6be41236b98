package com.syrivel.infrastructure.android.activity.permission;

import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * The permission page shown at launch instead of home when it is due: leaving it opens home.
 */
public class OnboardingActivity extends PermissionActivity {

    @Override
    public void onExitPage() {
        startActivity(NavigationIntentFactory.buildStartHomeActivityIntent(this));
        finish();
    }
}
