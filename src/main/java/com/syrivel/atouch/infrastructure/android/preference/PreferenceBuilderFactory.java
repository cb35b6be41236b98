/*
 * Contract for building a PreferencesBuilder bound to a given PreferenceFragment.
 */
package com.syrivel.atouch.infrastructure.android.preference;

import android.preference.PreferenceFragment;

public interface PreferenceBuilderFactory
{
	PreferencesBuilder createPreferenceBuilder(PreferenceFragment preferenceFragment);
}
