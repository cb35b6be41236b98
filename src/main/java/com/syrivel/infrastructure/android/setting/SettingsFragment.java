/*
 * Main settings screen, inflated from XML and then wired up in four steps. The version entry's
 * summary gets the About text, the manual synchronization entry runs a forced update, and the
 * agenda entry opens the agenda settings activity. Finally, plugin-supplied preference builders
 * add entries under a container section, or the section is removed when no builder factory is
 * registered. Every step finds its preference through a string-resource key, so all of them must
 * run after addPreferencesFromResource.
 */
package com.syrivel.infrastructure.android.setting;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.preference.PreferenceBuilderFactory;
import com.syrivel.atouch.infrastructure.android.preference.PreferencesBuilder;
import com.syrivel.atouch.infrastructure.android.service.IForceUpdate;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;

import java.util.List;

public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        initAboutText();
        initSynchronizationPreferences();
        initAgendaPreferences();
        initExtraSettings();
    }

    private void initAboutText() {
        // Unlike the other lookups this one is not null-checked, so the version preference has to
        // exist in the settings XML.
        final Preference aboutText = findPreference(getString(R.string.preference_version_key));
        aboutText.setSummary(SettingUtil.getAboutApplicationText(getActivity()));
    }

    private void initExtraSettings() {
        List<PreferenceBuilderFactory> preferenceBuilderFactories = PluginFactory.createPreferenceBuilderFactories();
        final String settingsPreferenceContainerKey = getString(R.string.settings_preference_key);

        // With no factories the container section would stay empty, so it is removed from the
        // screen.
        if (preferenceBuilderFactories.isEmpty()) {
            removeSettingSection(settingsPreferenceContainerKey);
        } else {
            for (final PreferenceBuilderFactory builderFactory : preferenceBuilderFactories) {
                // Every factory receives this fragment and builds into the same container key, so
                // entries from several plugins accumulate there in list order.
                PreferencesBuilder preferenceBuilder = builderFactory.createPreferenceBuilder(this);
                preferenceBuilder.buildPreferenceView(settingsPreferenceContainerKey);
            }
        }
    }

    private void removeSettingSection(String containerKey) {
        final PreferenceScreen screen = getPreferenceScreen();
        final Preference preferenceToRemove = findPreference(containerKey);
        // If the XML has no container with that key, nothing is removed.
        if (preferenceToRemove != null) {
            screen.removePreference(preferenceToRemove);
        }
    }

    private void initSynchronizationPreferences() {
        final String key = getString(R.string.manual_synchronization_preference);
        Preference preference = findPreference(key);
        if (preference != null) {
            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The updater is taken from PluginFactory's registered IForceUpdate
                    // implementations at click time, not when the screen is built.
                    IForceUpdate updater = PluginFactory.implementationsOf(IForceUpdate.class).each();
                    updater.executeUpdate(getActivity(), false);
                    // Returning false reports the click as not consumed, so the framework's own
                    // handling of the preference still runs.
                    return false;
                }
            });
        }
    }

    private void initAgendaPreferences() {
        final String key = getString(R.string.notification_agenda_preference_key);
        Preference preference = findPreference(key);
        if (preference != null) {
            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Opens the agenda settings as a separate activity rather than swapping
                    // fragments inside this screen.
                    Intent intent = new Intent(getActivity(), AgendaSettingsActivity.class);
                    startActivity(intent);
                    return false;
                }
            });
        }
    }

    /**
     * Returns false for any preference this listener is attached to, so such clicks always fall
     * through to default handling.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }
}
