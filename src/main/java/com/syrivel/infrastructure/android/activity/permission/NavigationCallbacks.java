/*
 * Implemented by an activity that OnboardingFragment asks to move past the current page.
 */
package com.syrivel.infrastructure.android.activity.permission;

public interface NavigationCallbacks
{
    void onExitPage();
}
