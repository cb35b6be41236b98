/*
 * Marks a user as logged in directly through the login provider and starts the show server. It
 * then votes for exhibitor 1 twice: once by the addexhibitorvote smart action and once through the
 * Vote item of the exhibitor detail page's overflow menu. The server's count must reach 2, and the
 * toast must show the server's reply.
 */
package com.syrivel.smartaction.command;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.syrivel.atouch.domain.login.LoginDataProvider;
import com.syrivel.atouch.infrastructure.android.preference.DataProviderFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.stub.server.ShowServer;
import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A logged-in user's vote goes to the voting web service, which counts it; its reply is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class VoteForEntityTest {

    @Test
    public void votingTwiceForAnExhibitorIsCountedAndTheReplyShown() throws Exception {
        Host host = new Host();
        Activity home = host.start();
        LoginDataProvider login = new DataProviderFactory().newLoginDataProvider(home);
        login.storeLoginName("visitor");
        login.markAsLogged();
        ShowServer server = Host.startServer();
        // The finally block stops the server even when an assertion fails, so its port is freed
        // for the next test.
        try {
            host.broadcast(NavigationIntentFactory.newSmartActionIntent("addexhibitorvote/1", home));
            host.tapOverflowItem(host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "exhibitordetail", "1")), "Vote");
            String reply = "Thank you for your vote. Votes so far: 2";
            // The reply arrives from a background call, so the loop advances the app by at most 50
            // steps of 100 ms (5 s of app clock) until the expected toast shows; the assertions
            // after the loop report a timeout.
            for (int step = 0; step < 50 && !reply.equals(ShadowToast.getTextOfLatestToast()); step++) {
                host.run(100);
            }

            assertEquals(2, server.getVotes("exhibitor", "1"));
            assertEquals(reply, ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }
}
