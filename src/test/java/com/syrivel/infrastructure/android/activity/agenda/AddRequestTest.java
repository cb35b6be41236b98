/*
 * Sets the show days around the current date and marks the user logged in. It then opens exhibitor
 * 1's page, picks "Request a meeting" from its overflow menu, fills a note and saves it. Next it
 * opens the callback request for the same exhibitor through its smart action and saves that too.
 * The stored show-day agenda must hold both requests with the expected fields. Opening the
 * callback request a second time must show the note that was saved before.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.preference.DataProviderFactory;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.testsupport.Host;
import com.syrivel.testsupport.ShowDays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A meeting request and a callback request to an exhibitor, reached by their smart actions
 * (the meeting from the exhibitor page's menu).
 */
@RunWith(RobolectricTestRunner.class)
public class AddRequestTest {

    @Test
    public void aMeetingAndACallbackRequestAreSavedAndASecondCallbackRequestShowsTheFirst() {
        Host host = new Host();
        Activity home = host.start();
        // The show days and the login state are both set before any page is opened.
        ShowDays.startYesterday(home);
        new DataProviderFactory().newLoginDataProvider(home).markAsLogged();

        // broadcast returns the exhibitor page that the intent opens, and tapOverflowItem returns
        // the activity that the menu item opens.
        Activity meeting = host.tapOverflowItem(host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "exhibitordetail", "1")), "Request a meeting");
        assertTrue(meeting instanceof AddRequestAppointment);
        assertTrue(Host.visibleTexts(meeting).contains("Acme Robotics"));
        ((EditText) meeting.findViewById(R.id.noteTextEditor)).setText("Bring samples");
        shadowOf(meeting).clickMenuItem(R.id.action_note_save);
        // The host runs so that the save finishes before the next screen is opened.
        host.run(1000);

        Activity callback = host.broadcast(NavigationIntentFactory.newSmartActionIntent("requestcallback/1", home));
        assertTrue(callback instanceof AddRequestCallback);
        ((EditText) callback.findViewById(R.id.noteTextEditor)).setText("Call me after lunch");
        shadowOf(callback).clickMenuItem(R.id.action_note_save);
        host.run(1000);

        List<Appointment> requests = AgendaDataProvider.getAppointmentsForConferenceDays(home, true);
        assertEquals(2, requests.size());
        // The test does not rely on list order; the request whose status is 2 is taken as the
        // meeting, and the other one as the callback.
        Appointment meetingRequest = requests.get(0).getRequestStatus() == 2 ? requests.get(0) : requests.get(1);
        Appointment callbackRequest = requests.get(0) == meetingRequest ? requests.get(1) : requests.get(0);
        assertEquals("Acme Robotics", meetingRequest.getSubject());
        assertEquals(Integer.valueOf(1), meetingRequest.getTargetID());
        // The saved description is the note, then CRLF, then the "Meeting requested on " text
        // followed by more text.
        assertTrue(meetingRequest.getDescription().startsWith("Bring samples\r\nMeeting requested on "));
        assertEquals(1, callbackRequest.getRequestStatus());
        // The callback request is stored with status 1 and no end time.
        assertNull(callbackRequest.getEnd());

        // The same smart action is sent again after one callback request has been saved.
        Activity again = host.broadcast(NavigationIntentFactory.newSmartActionIntent("requestcallback/1", home));
        assertTrue(Host.visibleTexts(again).contains("Call me after lunch"));
    }
}
