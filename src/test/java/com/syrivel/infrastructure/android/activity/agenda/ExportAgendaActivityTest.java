/*
 * Drives the agenda export end to end under Robolectric. Setup logs in, stores two appointments,
 * and creates two calendars through the content resolver: one read-only and one owned. Each test
 * reaches the export screen, either from the menu item or from the exportagenda smart action, and
 * picks the single listed calendar through pickTheOnlyListedCalendar. It then reads every event
 * row back through events() as "title at location" strings and checks the counts, toasts and
 * conflict answers. Host.run lets time pass between steps so that dialogs and the export settle
 * before the next helper reads them.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.preference.DataProviderFactory;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.testsupport.CalendarProviderStandIn;
import com.syrivel.testsupport.Host;
import com.syrivel.testsupport.ShowDays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The agenda copied into a calendar of the device's calendar provider; identical events are
 * skipped, differing ones are conflicts the user settles.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportAgendaActivityTest {

    /**
     * Shared by setup and both tests; it starts the app, sends broadcasts, lets time pass and
     * grants permissions.
     */
    private Host host;
    /**
     * The first activity from host.start; it serves as the context for intents, data providers and
     * the resolver.
     */
    private Activity home;
    /**
     * Fetched only after CalendarProviderStandIn.install() has run in setup.
     */
    private ContentResolver resolver;
    /**
     * Row id of the owner-access calendar, parsed from the inserted Uri; addEvent files its
     * conflicting events under it.
     */
    private long personal;

    @Before
    public void startWithTwoAppointmentsAndAnOwnedCalendar() {
        host = new Host();
        home = host.start();
        ShowDays.startYesterday(home);
        // The export runs as a logged-in user, so the login flag is set before any screen opens.
        new DataProviderFactory().newLoginDataProvider(home).markAsLogged();
        // The titles, locations and start and end times of these two appointments are what
        // addEvent copies to build conflicts.
        AgendaDataProvider.addAppointement(home, new Appointment(null, "Coffee", "", "Lobby",
                ShowDays.at(0, 10, 0), ShowDays.at(0, 11, 0), Appointment.AgendaAppointmentType.OTHER, -1));
        AgendaDataProvider.addAppointement(home, new Appointment(null, "Lunch", "With Ann", "Cafe",
                ShowDays.at(0, 12, 0), ShowDays.at(0, 13, 0), Appointment.AgendaAppointmentType.OTHER, -1));
        // Must run before any calendar row is written or the resolver is fetched.
        CalendarProviderStandIn.install();
        resolver = home.getContentResolver();
        // pickTheOnlyListedCalendar asserts one list entry although two calendars exist, so this
        // read-only calendar must be left out.
        addCalendar("Holidays", CalendarContract.Calendars.CAL_ACCESS_READ);
        personal = addCalendar("Personal", CalendarContract.Calendars.CAL_ACCESS_OWNER);
    }

    @Test
    public void theAgendaIsCopiedIntoThePickedCalendarAndASecondExportSkipsTheIdenticalEvents() {
        Activity agenda = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "agenda"));

        // The export screen opens from the agenda menu; the 1000 ms run lets it come up before the
        // calendar is picked.
        shadowOf(agenda).clickMenuItem(R.id.menuExportAgenda);
        host.run(1000);
        pickTheOnlyListedCalendar();
        // On the first export, both appointments land in the empty calendar as new events.
        assertEquals(2, events().size());
        assertEquals("2 appointments exported", lastToast());

        // A second export finds identical events, so the count stays at 2 and the toast changes to
        // the no-update message.
        shadowOf(agenda).clickMenuItem(R.id.menuExportAgenda);
        host.run(1000);
        pickTheOnlyListedCalendar();
        assertEquals(2, events().size());
        assertEquals(home.getString(R.string.export_agenda_no_update_msg), lastToast());
    }

    @Test
    public void eachConflictIsAskedInTurnEvenWithAnEventThatHasNoLocation() {
        // These events have the same titles and times as the appointments but a different location
        // (none for Coffee, Bar instead of Cafe for Lunch), so both appointments become conflicts.
        addEvent("Coffee", null, ShowDays.at(0, 10, 0).getTime(), ShowDays.at(0, 11, 0).getTime());
        addEvent("Lunch", "Bar", ShowDays.at(0, 12, 0).getTime(), ShowDays.at(0, 13, 0).getTime());

        host.broadcast(NavigationIntentFactory.newSmartActionIntent("exportagenda", home));
        pickTheOnlyListedCalendar();
        // Keeping a copy leaves "Coffee at null" and adds "Coffee at Lobby".
        answerConflict(R.id.agenda_export_choice_make_copy);
        // Overwriting turns "Lunch at Bar" into "Lunch at Cafe" without adding a row.
        answerConflict(R.id.agenda_export_choice_overwrite);

        // The three dialogs are the calendar list plus one for each of the two conflicts.
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        List<String> events = events();
        assertTrue(events.contains("Coffee at null"));
        assertTrue(events.contains("Coffee at Lobby"));
        assertTrue(events.contains("Lunch at Cafe"));
        // 2 pre-existing events plus 1 copy give 3 rows.
        assertEquals(3, events.size());
    }

    /**
     * Grants what the export screen requested before reading its calendar list, then clicks the
     * only row and lets 1000 ms pass for the export to run.
     */
    private void pickTheOnlyListedCalendar() {
        Activity export = host.current();
        host.grantRequestedPermissions(export);
        ListView calendars = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.agenda_export_calendar_listview);
        assertEquals(1, calendars.getCount());
        shadowOf(calendars).performItemClick(0);
        host.run(1000);
    }

    /**
     * Answers the newest conflict dialog by ticking the given choice and confirming. The 500 ms
     * run lets the next dialog or the final result appear before the next call.
     */
    private void answerConflict(int choice) {
        AlertDialog conflict = ShadowAlertDialog.getLatestAlertDialog();
        conflict.findViewById(choice).performClick();
        conflict.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(500);
    }

    /**
     * Inserts a local-account calendar with the given access level and returns its id, taken from
     * the last path segment of the inserted Uri.
     */
    private long addCalendar(String name, int accessLevel) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, "me@example.com");
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, accessLevel);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        return Long.parseLong(resolver.insert(CalendarContract.Calendars.CONTENT_URI, values).getLastPathSegment());
    }

    /**
     * A null location is stored as is, and events() later prints it as "null".
     */
    private void addEvent(String title, String location, long start, long end) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, personal);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.EVENT_LOCATION, location);
        values.put(CalendarContract.Events.DTSTART, start);
        values.put(CalendarContract.Events.DTEND, end);
        resolver.insert(CalendarContract.Events.CONTENT_URI, values);
    }

    /**
     * Covers every calendar, not only the personal one. String concatenation turns a null location
     * into the text "null", which the conflict test expects.
     */
    private List<String> events() {
        List<String> events = new ArrayList<>();
        Cursor cursor = resolver.query(CalendarContract.Events.CONTENT_URI,
                new String[] { CalendarContract.Events.TITLE, CalendarContract.Events.EVENT_LOCATION }, null, null, null);
        while (cursor.moveToNext()) {
            events.add(cursor.getString(0) + " at " + cursor.getString(1));
        }
        cursor.close();
        return events;
    }

    /**
     * Reads the text of the toastMessage view inside the latest toast, so it fails for a toast
     * that lacks that view.
     */
    private static String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastMessage)).getText().toString();
    }
}
