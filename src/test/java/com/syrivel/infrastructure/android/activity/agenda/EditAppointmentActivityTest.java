/*
 * Uses the same show days and login setup as the agenda tests. The first test stores an
 * appointment with a reminder, opens it by tapping its text on the agenda, and renames it. It then
 * deletes it through the confirm dialog and checks that the grid, the stored agenda and the
 * reminder list are all empty afterwards. The second test opens a blank custom appointment form
 * and checks that saving with no description keeps the form open with the empty field message. It
 * then sets the end time to 9:00 and checks that the saved appointment runs from 8 to 9.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.preference.DataProviderFactory;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.testsupport.AgendaReminders;
import com.syrivel.testsupport.Host;
import com.syrivel.testsupport.ShowDays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * An appointment opened from the grid is edited, then deleted; and the rules of the
 * appointment form.
 */
@RunWith(RobolectricTestRunner.class)
public class EditAppointmentActivityTest {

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
    public void anAppointmentOpenedFromTheGridIsRenamedThenDeletedWithItsReminder() {
        // The appointment is added straight through the data provider, tomorrow from 10 to 11, and
        // the next line checks that exactly one reminder was scheduled with it.
        AgendaDataProvider.addAppointement(home, new Appointment(null, "Coffee", "", "Lobby",
                ShowDays.at(1, 10, 0), ShowDays.at(1, 11, 0), Appointment.AgendaAppointmentType.OTHER, 15));
        assertEquals(1, AgendaReminders.of(home).size());
        Activity agenda = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "agenda"));
        ((ViewPager) agenda.findViewById(R.id.agendaViewPager)).setCurrentItem(2);
        host.run(500);

        // host.tap finds the view showing the text in the agenda, taps it, and returns the
        // activity that opens.
        Activity edit = host.tap(agenda, "Coffee");
        assertTrue(edit instanceof EditAppointmentActivity);
        ((EditText) edit.findViewById(R.id.descriptionTextEditor)).setText("Coffee break");
        shadowOf(edit).clickMenuItem(R.id.action_note_save);
        host.run(1000);
        // After the save the current screen shows the new name.
        assertTrue(Host.visibleTexts(host.current()).contains("Coffee break"));

        edit = host.tap(agenda, "Coffee break");
        shadowOf(edit).clickMenuItem(R.id.action_note_delete);
        // Delete asks for confirmation first; only the positive button removes the appointment.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(1000);

        assertEquals(agenda, host.current());
        assertFalse(Host.visibleTexts(agenda).contains("Coffee break"));
        // Both the stored appointment and its reminder must be gone, so deleting also removes the
        // reminder.
        assertTrue(AgendaDataProvider.getAppointmentsForConferenceDays(home, true).isEmpty());
        assertTrue(AgendaReminders.of(home).isEmpty());
    }

    @Test
    public void anEmptyDescriptionIsRefusedAndAnEndBeforeTheStartPullsTheStartBack() {
        Activity agenda = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "agenda"));
        shadowOf(agenda).clickMenuItem(R.id.menuAddOther);
        host.run(1000);
        Activity form = host.current();

        // Saving with an empty description must be refused.
        shadowOf(form).clickMenuItem(R.id.action_note_save);
        host.run(500);
        assertEquals(form, host.current());
        assertTrue(Host.visibleTexts(form).contains(form.getString(R.string.validator_empty_field)));

        // The time field is searched inside the end picker's container, so the end time is set and
        // not the start time.
        form.findViewById(R.id.endDateTimePicker_container).findViewById(R.id.dateTimePickerEditTime).performClick();
        TimePickerDialog endTime = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 9:00 is given as the new end time, and the begin must then come out before it.
        endTime.updateTime(9, 0);
        endTime.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) form.findViewById(R.id.descriptionTextEditor)).setText("Breakfast");
        shadowOf(form).clickMenuItem(R.id.action_note_save);
        host.run(1000);

        // The saved appointment is read back from today's list.
        Appointment saved = AgendaDataProvider.getAppointmentsForDay(home, ShowDays.at(0, 0, 0), true).get(0);
        // The begin is pulled back to 8:00, one hour before the 9:00 end.
        assertEquals(ShowDays.at(0, 8, 0), saved.getBegin());
        assertEquals(ShowDays.at(0, 9, 0), saved.getEnd());
    }
}
