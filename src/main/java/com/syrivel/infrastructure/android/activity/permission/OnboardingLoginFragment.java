/*
 * Onboarding page that keeps all of OnboardingFragment's behaviour unchanged.
 */
package com.syrivel.infrastructure.android.activity.permission;

public class OnboardingLoginFragment
        extends OnboardingFragment
{
}
