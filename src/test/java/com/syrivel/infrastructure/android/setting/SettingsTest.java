/*
 * Opens the settings through the side menu's Settings entry and reads the version summary from its
 * preference fragment. It then calls the agenda preference's click listener directly and checks
 * which activity that starts.
 */
package com.syrivel.infrastructure.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.syrivel.android.R;
import com.syrivel.smartaction.android.ShowSettingsActivity;
import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * "showsettings" (the side menu's Settings) opens the settings screen with the app's version
 * and the show's revision, and its agenda entry opens the agenda settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void showSettingsOpensTheSettingsWithTheVersionAndTheAgendaEntry() {
        Host host = new Host();
        host.start();

        Activity settings = host.tapMenuItem("Settings");

        assertTrue(settings instanceof ShowSettingsActivity);
        // The preference fragment sits in the activity's content container, which is where it is
        // looked up.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        String about = fragment.findPreference(settings.getString(R.string.preference_version_key)).getSummary().toString();
        // about is also the failure message, so a wrong summary shows up in the report.
        assertTrue(about, about.startsWith("Version 1.0"));
        Preference agenda = fragment.findPreference(settings.getString(R.string.notification_agenda_preference_key));
        agenda.getOnPreferenceClickListener().onPreferenceClick(agenda);
        // The shadow only records the started activity, so its class name is read from the next
        // started intent.
        assertEquals(AgendaSettingsActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
