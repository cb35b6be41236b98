/*
 * Runs a sign-out from the login bar twice against a stub ShowServer. The first time the server is
 * up and the logout sync succeeds. The second time the server is stopped and the forced-logout
 * dialog has to be accepted. After each, the user must be logged out, the page must show the
 * guest, and the local user_data table must be empty. The test also checks that the logout helper,
 * and the login bar and grid of a closed page, are off the event bus.
 */
package com.syrivel.infrastructure.android.view.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.infrastructure.android.activity.HomeActivity;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.GridView;
import com.syrivel.infrastructure.android.view.LoginBarView;
import com.syrivel.stub.server.ShowServer;
import com.syrivel.testsupport.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Sign out of the login bar syncs, then clears the user and their records and goes home; when
 * the logout sync fails, the forced logout is offered and clears them all the same.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginLogoutUtilsTest {

    private ShowServer server;

    @After
    public void stopServer() {
        // The test sets the field to null once it stops the server itself, so the teardown does
        // not stop it a second time.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void signOutSyncsThenClearsTheUserAndGoesHomeAndAFailedSyncOffersTheForcedLogout() throws Exception {
        server = Host.startServer();
        Host host = new Host();
        host.start();
        Activity home = host.logIn("SE2027-0042", "75001");

        Host.find(home, LoginBarView.class).findViewById(R.id.sign_button).performClick();
        // The logout ends asynchronously; the test waits up to 10000 for the login service to stop
        // reporting a user.
        host.runUntil(() -> !LoginService.isUserLogged(Host.app()), 10000);

        assertTrue(host.current() instanceof HomeActivity);
        assertTrue(Host.visibleTexts(host.current()).contains("Guest"));
        assertEquals("0", SQLiteQueryFactory.buildShowDataQuery(home, "SELECT count(*) FROM user_data").execForString());
        // The server still holds the user's two records, so only the device's copy is cleared.
        assertEquals(2, server.getUserRecords("SE2027-0042").size());
        // The finished logout no longer hears the bus.
        assertTrue(Host.busSubscribers().stream().noneMatch(LoginLogoutUtils.class::isInstance));

        home = host.logIn("SE2027-0042", "75001");
        // With the server stopped, the logout sync cannot succeed, so the app has to fall back to
        // the forced-logout dialog.
        server.stop();
        server = null;
        Host.find(home, LoginBarView.class).findViewById(R.id.sign_button).performClick();
        String forceLogout = home.getString(R.string.not_sync_force_logout);
        assertTrue(host.runUntil(() -> forceLogout.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()), 10000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The user stays logged in until the dialog is answered.
        assertTrue(LoginService.isUserLogged(home));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(1000);

        assertFalse(LoginService.isUserLogged(home));
        assertTrue(Host.visibleTexts(host.current()).contains("Guest"));
        assertEquals("0", SQLiteQueryFactory.buildShowDataQuery(home, "SELECT count(*) FROM user_data").execForString());

        // The login bar and grid of a closed page no longer hear the bus.
        Activity closed = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "home"));
        // A home page that was opened and then closed lets the check below find any of its views
        // still subscribed.
        host.back();
        assertTrue(Host.busSubscribers().stream().noneMatch(o -> (o instanceof LoginBarView || o instanceof GridView)
                && ((View) o).getContext() == closed));
    }
}
