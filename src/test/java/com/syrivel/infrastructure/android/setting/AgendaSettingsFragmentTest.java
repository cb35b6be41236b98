/*
 * Checks that switching off the agenda sound changes how reminders notify. An appointment with an
 * alert is stored, the settings screen is opened through the showsettings smart action, its Agenda
 * settings entry is tapped and the Sound preference is toggled. The rescheduled alarm is then
 * fired in the background, and its notification's defaults are read.
 */
package com.syrivel.infrastructure.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.testsupport.AgendaReminders;
import com.syrivel.testsupport.Host;
import com.syrivel.testsupport.ShowDays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The agenda settings, reached from the settings screen: with the sound turned off, the
 * rescheduled reminders only vibrate.
 */
@RunWith(RobolectricTestRunner.class)
public class AgendaSettingsFragmentTest {

    @Test
    public void withTheSoundTurnedOffTheReminderOnlyVibrates() {
        Host host = new Host();
        Activity home = host.start();
        ShowDays.startYesterday(home);
        AgendaDataProvider.addAppointement(home, new Appointment(null, "Tea", "", "",
                ShowDays.at(1, 16, 0), ShowDays.at(1, 17, 0), Appointment.AgendaAppointmentType.OTHER, 5));

        Activity settings = host.broadcast(NavigationIntentFactory.newSmartActionIntent("showsettings", home));
        Activity agendaSettings = host.tap(settings, "Agenda settings");
        assertTrue(agendaSettings instanceof AgendaSettingsActivity);
        // Tapping the preference flips it from its default, which the final assert shows to have
        // been sound on.
        host.tap(agendaSettings, "Sound");

        // Exactly one alarm remains after the change, so rescheduling replaced the reminder rather
        // than adding a second one.
        assertEquals(1, AgendaReminders.of(home).size());
        AgendaReminders.fire(host, AgendaReminders.of(home).get(0), false);
        Notification notification = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // The whole defaults field is compared, so any sound or light flag set beside vibration
        // fails the test.
        assertEquals(Notification.DEFAULT_VIBRATE, notification.defaults);
    }
}
