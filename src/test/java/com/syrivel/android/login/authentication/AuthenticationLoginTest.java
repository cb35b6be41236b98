/*
 * Drives sign-in through the user interface against a stub show server that is started before and
 * stopped after the test. The same login form is submitted twice. After the wrong password the
 * test waits for a toast and checks that nobody is logged in. After the right one it waits for the
 * home screen, then checks the shown name and the user's records in the local database.
 */
package com.syrivel.android.login.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.infrastructure.android.activity.HomeActivity;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.view.LoginBarView;
import com.syrivel.stub.server.ShowServer;
import com.syrivel.testsupport.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Signing in from the login bar opens the login page; a wrong password is refused with its
 * message, the right one logs the user in, shows the name and pulls the user's records.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationLoginTest {

    private ShowServer server;

    @Before
    public void startServer() throws Exception {
        server = Host.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneSignsInAndPullsTheRecords() {
        Host host = new Host();
        Activity home = host.start();
        Host.find(home, LoginBarView.class).findViewById(R.id.sign_button).performClick();
        // Gives the click time to open the login page before host.current() is read.
        host.run(1000);
        Activity login = host.current();
        assertTrue(login instanceof AuthenticationActivity);

        host.submitForm(login, "login://", "username", "SE2027-0042", "password", "00000");
        // A toast is the signal that the refused answer was handled; waiting up to 10 s covers the
        // round trip to the stub server.
        host.runUntil(() -> Host.latestToast() != null, 10000);

        assertEquals(login.getString(R.string.login_message_bad_credential), Host.latestToast());
        assertFalse(LoginService.isUserLogged(login));
        // A refusal must leave the user on the login page, so the same activity can take the
        // second submit.
        assertTrue(host.current() instanceof AuthenticationActivity);

        host.submitForm(login, "login://", "username", "SE2027-0042", "password", "75001");
        // Reaching the home activity is the sign of success, not a toast.
        host.runUntil(() -> host.current() instanceof HomeActivity, 10000);

        assertTrue(Host.visibleTexts(host.current()).contains("Alice Martin"));
        // Only rows whose last_sync_dt equals update_dt are counted, and the sorted subquery feeds
        // group_concat in key order, so the result can be compared with one comma-separated
        // string.
        assertEquals("c0a80001-0000-4000-8000-000000000001,c0a80001-0000-4000-8000-000000000002",
                SQLiteQueryFactory.buildShowDataQuery(home,
                        "SELECT group_concat(sherpa_key) FROM (SELECT sherpa_key FROM user_data"
                                + " WHERE last_sync_dt = update_dt ORDER BY sherpa_key)").execForString());
    }
}
