/*
 * Hosts the permissions onboarding page as a single fragment and routes the back key through that
 * fragment. The fragment decides whether leaving is allowed, and an exit it approves comes back
 * through onExitPage, which runs the default back handling.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.os.Bundle;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.activity.AbstractFragmentActivity;

public class PermissionActivity extends AbstractFragmentActivity implements NavigationCallbacks {
    private OnboardingFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildView();
    }

    private void buildView() {
        setContentView(R.layout.fragment_page_layout);
        // After a configuration change the fragment manager restores the earlier fragment into the
        // parent container, so it is reused here instead of adding a second copy.
        fragment = (OnboardingFragment)getSupportFragmentManager().findFragmentById(R.id.parent);
        if (fragment != null)
            return;
        fragment = (OnboardingFragment)OnboardingFragment.newFragment(R.layout.onboarding_permissions_fragment);
        getSupportFragmentManager()
            .beginTransaction()
            .add(R.id.parent, fragment, fragment.getClass().getSimpleName())
            .disallowAddToBackStack()
            .commit();
    }

    @Override
    public void onExitPage() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored when canCallNextPage returns false. The fragment may then ask the user
        // and continue later by itself.
        if (fragment.canCallNextPage())
            fragment.callNextPage();
    }
}
