/*
 * Signs a visitor in, opens session 2, which needs its own registration, and taps its favourite
 * button. Instead of shortlisting at once, the app shows SessionRegistrationDialogActivity with a
 * notice dialog. The session enters the shortlist only after the notice's button is pressed, and
 * the session page is current again afterwards.
 */
package com.syrivel.infrastructure.android.view.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.syrivel.android.R;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.ShortListService;
import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shortlisting a session that needs its own registration first tells the visitor so; the
 * session is shortlisted once the notice is acknowledged.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionRegistrationDialogActivityTest {

    @Test
    public void aSessionThatNeedsRegistrationIsShortlistedOnceTheNoticeIsAcknowledged() throws Exception {
        Host host = new Host();
        Activity home = host.start();
        Host.signIn("visitor", "75001", "u1");
        Activity workshop = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "sessiondetail", "2"));

        workshop.findViewById(R.id.add_to_favorite_button).performClick();
        // The click starts the dialog activity; the run lets it come up before it is inspected.
        host.run(1000);

        assertTrue(host.current() instanceof SessionRegistrationDialogActivity);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Registration required", shadowOf(notice).getTitle().toString());
        // Nothing is shortlisted while the notice is still open.
        assertFalse(ShortListService.isShortlisted(home, 2, TargetType.SESSION));

        // The acknowledgement sits on the dialog's negative button.
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.run(1000);

        assertTrue(ShortListService.isShortlisted(home, 2, TargetType.SESSION));
        // The dialog activity is gone and the session page is back on top.
        assertEquals(workshop, host.current());
    }
}
