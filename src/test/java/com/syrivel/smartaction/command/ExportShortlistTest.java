/*
 * Signs a visitor in through Host, runs the shortlist smart actions for exhibitor 1 and session 1,
 * and opens the myshortlist page. It then runs export/shortlist from that page and checks the last
 * intent the app sent outside itself. That intent is a chooser wrapping an ACTION_SEND, whose
 * subject and text come from the rendered shortlist, one line per shortlisted item.
 */
package com.syrivel.smartaction.command;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The shortlist page's "Share my shortlist" (smart action export/shortlist) renders the
 * template shortlist with the user's shortlist and offers the text to share.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportShortlistTest {

    @Test
    public void sharingTheShortlistOffersItsTextThroughAChooser() throws Exception {
        Host host = new Host();
        Activity home = host.start();
        Host.signIn("visitor", "75001", "u1");
        // Adding one exhibitor and one session before the page opens gives the two item lines that
        // the expected text checks.
        host.broadcast(NavigationIntentFactory.newSmartActionIntent("shortlistexhibitor/1", home));
        host.broadcast(NavigationIntentFactory.newSmartActionIntent("shortlistsession/1", home));
        Activity shortlist = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "myshortlist"));

        host.broadcast(NavigationIntentFactory.newSmartActionIntent("export/shortlist", shortlist));

        List<Intent> asked = host.outsideRequests();
        // Only the last recorded request is checked, so earlier outside requests do not affect the
        // test; the shared intent travels inside the chooser as EXTRA_INTENT.
        Intent chooser = asked.get(asked.size() - 1);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share my shortlist", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("My shortlist", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("My shortlist for Sample Expo 2027\n"
                + "- Acme Robotics, booth A12 (Hall A)\n"
                + "- Opening keynote, Monday 15 March, 09:00, Room R101\n", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
