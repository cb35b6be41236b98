/*
 * Checks the agenda activity, with @Before setting the show days around the current date and
 * logging the user in for every test. The first test checks that the pager has four pages, opens
 * on today at index 2, and shows the short date with a day name as its caption. It then
 * long-clicks the cell of the ten o'clock row, adds a custom appointment, and checks that it is
 * stored from 10 to 11 and drawn ten rows down. The second test adds an exhibitor from the booth
 * list and a session from the session list, and checks their stored fields. shownGrid and
 * overlayHolding find the visible page and an appointment's overlay view.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.DateUtils;
import com.syrivel.android.gui.LocationSelectionActivity;
import com.syrivel.atouch.infrastructure.android.preference.DataProviderFactory;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.activity.SessionSelectorActivity;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.testsupport.Host;
import com.syrivel.testsupport.ShowDays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

/**
 * The agenda grid of the show days, opening on today under its caption, and adding
 * custom, exhibitor and session appointments to it.
 */
@RunWith(RobolectricTestRunner.class)
public class AgendaActivityTest {

    /**
     * Created fresh before each test together with home, so no state carries over between tests.
     */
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
    public void theAgendaOpensOnTodayUnderItsCaptionAndAnAppointmentAddedFromTheTenOClockRowShowsAtTen() {
        Activity agenda = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "agenda"));
        ViewPager pager = (ViewPager) agenda.findViewById(R.id.agendaViewPager);
        // a day before the show, then the three show days
        assertEquals(4, pager.getAdapter().getCount());
        // Page 0 is the day before the show, page 1 is yesterday (the first show day), and page 2
        // is today.
        assertEquals(2, pager.getCurrentItem());
        TextView title = (TextView) agenda.findViewById(R.id.action_bar_title);
        assertEquals(DateUtils.formatShortDayShortMonth(home, ShowDays.at(0, 0, 0)) + " – Tuesday 16 March", title.getText().toString());

        AgendaGridView grid = shownGrid(pager);
        // Child 0 of the main frame is the table, and row index 10 is expected to be the 10:00
        // row, as the saved begin time confirms.
        TableRow tenOClock = (TableRow) ((TableLayout) grid.getMainFrame().getChildAt(0)).getChildAt(10);
        tenOClock.getChildAt(1).performLongClick();
        // The context menu item is passed straight to the activity instead of being picked from a
        // shown menu.
        agenda.onContextItemSelected(new RoboMenuItem(R.id.add_other_menu_item));
        host.run(1000);
        Activity form = host.current();
        assertTrue(form instanceof AddCustomAppointmentActivity);
        ((EditText) form.findViewById(R.id.descriptionTextEditor)).setText("Meet Bob");
        shadowOf(form).clickMenuItem(R.id.action_note_save);
        host.run(1000);

        // Saving closes the form and returns to the same agenda activity.
        assertEquals(agenda, host.current());
        Appointment saved = AgendaDataProvider.getAppointmentsForDay(home, ShowDays.at(0, 0, 0), true).get(0);
        // Starting from the 10:00 row gives a 10:00 begin time and an 11:00 end time, one hour
        // later.
        assertEquals(ShowDays.at(0, 10, 0), saved.getBegin());
        assertEquals(ShowDays.at(0, 11, 0), saved.getEnd());
        // The shown grid is looked up again after the save before the overlay is searched.
        View appointment = overlayHolding(shownGrid(pager).getMainFrame(), "Meet Bob");
        // The top margin is ten row heights plus 1; with a row height of 60 that is 601.
        assertEquals(10 * grid.getRowHeight() + 1, ((FrameLayout.LayoutParams) appointment.getLayoutParams()).topMargin);

        pager.setCurrentItem(0);
        // Page 0 is two days before today, and its caption is only the short date with no day
        // name.
        assertEquals(DateUtils.formatShortDayShortMonth(home, ShowDays.at(-2, 0, 0)), title.getText().toString());
    }

    @Test
    public void anExhibitorPickedInTheBoothListAndASessionPickedInTheSessionListAreAdded() {
        Activity agenda = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "agenda"));

        shadowOf(agenda).clickMenuItem(R.id.menuAddExhibitor);
        host.run(1000);
        assertTrue(host.current() instanceof LocationSelectionActivity);
        Activity form = host.tap(host.current(), "Acme Tools");
        // The form opened by picking the exhibitor shows its booth, A14.
        assertTrue(Host.visibleTexts(form).contains("A14"));
        shadowOf(form).clickMenuItem(R.id.action_note_save);
        host.run(1000);

        shadowOf(agenda).clickMenuItem(R.id.menuAddSession);
        host.run(1000);
        assertTrue(host.current() instanceof SessionSelectorActivity);
        form = host.tap(host.current(), "Opening keynote");
        shadowOf(form).clickMenuItem(R.id.action_note_save);
        host.run(1000);

        // Two appointments are expected, with the session at index 0 and the exhibitor at index 1.
        List<Appointment> added = AgendaDataProvider.getAppointmentsForConferenceDays(home, true);
        assertEquals(2, added.size());
        Appointment keynote = added.get(0);
        assertEquals(Appointment.AgendaAppointmentType.SESSION, keynote.getType());
        assertEquals(Integer.valueOf(1), keynote.getTargetID());
        // The keynote begins at 9:00 on yesterday's show day.
        assertEquals(ShowDays.at(-1, 9, 0), keynote.getBegin());
        assertEquals("Room R101", keynote.getLocation());
        Appointment exhibitor = added.get(1);
        assertEquals("Acme Tools", exhibitor.getSubject());
        assertEquals("A14", exhibitor.getLocation());
        assertEquals(Appointment.AgendaAppointmentType.EXHIBITOR, exhibitor.getType());
        assertEquals(Integer.valueOf(2), exhibitor.getTargetID());
    }

    /**
     * The grid the pager shows: the page whose left edge is at the pager's scroll position.
     */
    static AgendaGridView shownGrid(ViewPager pager) {
        // A pager page of width w sits at left i*w, so the shown page is the one whose left edge
        // equals scrollX: on page 2 with width 480, both values are 960.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (AgendaGridView) pager.getChildAt(i);
            }
        }
        // Reached when no child lines up with the scroll position, for example while the pager is
        // still settling.
        throw new AssertionError("No page shown");
    }

    /**
     * The appointment laid over the grid's frame that shows the text.
     */
    static View overlayHolding(ViewGroup frame, String text) {
        // Only OverlayMarker children are checked, and the first one holding the text is returned.
        for (int i = 0; i < frame.getChildCount(); i++) {
            View child = frame.getChildAt(i);
            if (child instanceof OverlayMarker && Host.visibleTexts(child).contains(text)) {
                return child;
            }
        }
        throw new AssertionError("Not in the grid: " + text);
    }
}
