package com.syrivel.atouch.infrastructure.android.preference;

/**
 * Adds a plugin's entries to the settings screen.
 */
public interface PreferencesBuilder {

    void buildPreferenceView(String containerKey);
}
