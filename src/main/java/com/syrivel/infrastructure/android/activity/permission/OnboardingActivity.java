package com.syrivel.infrastructure.android.activity.permission;

import android.os.Bundle;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.activity.AbstractFragmentActivity;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * The onboarding shown at launch instead of home when the permission page is due: it hosts the
 * permission page, then opens home when the user leaves it.
 */
public class OnboardingActivity extends AbstractFragmentActivity implements NavigationCallbacks {

    private OnboardingFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_page_layout);
        String tag = OnboardingFragment.class.getSimpleName();
        // After a recreation the fragment manager has already restored the page.
        fragment = (OnboardingFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = (OnboardingFragment) OnboardingFragment.newFragment(R.layout.onboarding_permissions_fragment);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.parent, fragment, tag)
                    .disallowAddToBackStack()
                    .commit();
        }
    }

    /**
     * The onboarding is over: home replaces it.
     */
    @Override
    public void onExitPage() {
        startActivity(NavigationIntentFactory.buildStartHomeActivityIntent(this));
        finish();
    }

    /**
     * Back leaves the page the way its quit button does, so the page may ask for confirmation
     * first.
     */
    @Override
    public void onBackPressed() {
        if (fragment.canCallNextPage()) {
            fragment.callNextPage();
        }
    }
}
