/*
 * Drives the reminder flow through the running app, after setup has started the host, made
 * yesterday the first show day and marked the visitor as logged in. The first test creates an
 * appointment with the add form, picks an alert, saves, and fires the scheduled alarm with the app
 * in front. The second stores an appointment directly, fires its alarm in the background, follows
 * the notification and changes the alert. AgendaReminders lists the agenda alarms scheduled so
 * far.
 */
package com.syrivel.infrastructure.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.preference.DataProviderFactory;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.activity.agenda.AgendaAlarmDialogActivity;
import com.syrivel.infrastructure.android.activity.agenda.EditAppointmentActivity;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;
import com.syrivel.testsupport.AgendaReminders;
import com.syrivel.testsupport.Host;
import com.syrivel.testsupport.ShowDays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * An appointment's reminder is an alarm its alert interval before the start; it pops up over
 * the app in front, or is a notification otherwise, and either opens the appointment.
 */
@RunWith(RobolectricTestRunner.class)
public class AgendaServiceTest {

    private Host host;
    private Activity home;

    @Before
    public void startLoggedInOnTheSecondShowDay() {
        host = new Host();
        home = host.start();
        ShowDays.startYesterday(home);
        new DataProviderFactory().newLoginDataProvider(home).markAsLogged();
    }

    @Test
    public void aFifteenMinuteReminderFiresAtNineFortyFiveAndItsPopupOpensTheAppointment() {
        // host.broadcast returns the activity the intent opens, here the add form for a 10:00 to
        // 11:00 appointment.
        Activity form = host.broadcast(AgendaIntentFactory.buildAddOtherToAgendaIntent(home,
                ShowDays.at(1, 10, 0), ShowDays.at(1, 11, 0)));
        ((EditText) form.findViewById(R.id.descriptionTextEditor)).setText("Coffee");
        // The alert field reads None until a choice is made, and tapping it opens the choice
        // dialog.
        host.tap(form, "None");
        // Item 2 is the choice that gives the fifteen minute alert checked below: 10:00 less 15
        // minutes is 9:45.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        shadowOf(form).clickMenuItem(R.id.action_note_save);
        host.run(1000);

        // Only one appointment exists, so its alarm is the first and only one in the list.
        ScheduledAlarm reminder = AgendaReminders.of(home).get(0);
        assertEquals(ShowDays.at(1, 9, 45).getTime(), reminder.getTriggerAtMs());
        // true fires the alarm with the app in front, so a pop-up activity opens instead of a
        // notification.
        AgendaReminders.fire(host, reminder, true);
        assertTrue(host.current() instanceof AgendaAlarmDialogActivity);
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        // The message begins with the description, and startsWith allows more text after it.
        assertTrue(shadowOf(popup).getMessage().toString().startsWith("Coffee"));
        // The pop-up's positive button opens the appointment it reminds of.
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(1000);

        assertTrue(host.current() instanceof EditAppointmentActivity);
        assertTrue(Host.visibleTexts(host.current()).contains("Coffee"));
    }

    @Test
    public void inTheBackgroundTheReminderIsANotificationThatOpensTheAppointmentWhereNoneRemovesIt() throws Exception {
        // Stored without the form for a 16:00 to 17:00 slot, with a trailing 5 that the
        // appointment screen later shows as 5 minutes before.
        AgendaDataProvider.addAppointement(home, new Appointment(null, "Tea", "", "",
                ShowDays.at(1, 16, 0), ShowDays.at(1, 17, 0), Appointment.AgendaAppointmentType.OTHER, 5));

        // false fires the alarm with no app in front, so a notification is posted.
        AgendaReminders.fire(host, AgendaReminders.of(home).get(0), false);
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Tea", shadowOf(notification).getContentText().toString());
        // Sending the content intent does what tapping the notification does.
        notification.contentIntent.send();
        host.run(1000);

        Activity appointment = host.current();
        assertTrue(appointment instanceof EditAppointmentActivity);
        host.tap(appointment, "5 minutes before");
        // Item 0 is the None choice; once it is saved, the appointment's alarm is cancelled and no
        // reminder remains.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(appointment).clickMenuItem(R.id.action_note_save);
        host.run(1000);
        assertTrue(AgendaReminders.of(home).isEmpty());
    }
}
