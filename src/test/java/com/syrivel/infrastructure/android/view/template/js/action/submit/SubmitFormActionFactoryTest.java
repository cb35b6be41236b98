package com.syrivel.infrastructure.android.view.template.js.action.submit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.login.authentication.AuthenticationActivity;
import com.syrivel.infrastructure.android.activity.HomeActivity;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.LoginBarView;
import com.syrivel.stub.server.ShowServer;
import com.syrivel.testsupport.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The template forms, picked by the scheme of their action: registration (with the login and
 * password rules of the form), the show survey (one answer a device) and the alternate e-mail.
 */
@RunWith(RobolectricTestRunner.class)
public class SubmitFormActionFactoryTest {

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
    public void aPasswordBreakingTheRuleIsRefusedAndARegisteredUserCanSignIn() {
        Host host = new Host();
        Activity home = host.start();
        Host.find(home, LoginBarView.class).findViewById(R.id.sign_button).performClick();
        host.run(1000);
        Activity register = host.followLink(host.current(), "register:");

        // A six-letter password with no digit breaks the form's rule: the rule is shown as a toast
        // and the register page stays current.
        host.submitForm(register, "register://", "username", "newbie", "password", "secret", "confirmed-password", "secret");

        assertEquals("The password needs 6 characters or more, one of them a digit.", Host.latestToast());
        assertTrue(host.current() == register);

        host.submitForm(register, "register://", "username", "newbie", "password", "secret1", "confirmed-password", "secret1");
        // A valid registration moves the app to the authentication activity; runUntil waits up to
        // 10000 for that.
        host.runUntil(() -> host.current() instanceof AuthenticationActivity, 10000);

        assertEquals("Your account is ready: sign in with it.", Host.latestToast());
        host.submitForm(host.current(), "login://", "username", "newbie", "password", "secret1");
        // Sign-in counts as done only when the home activity is back and the login service also
        // reports a logged user.
        assertTrue(host.runUntil(() -> host.current() instanceof HomeActivity && LoginService.isUserLogged(home), 10000));
        assertTrue(Host.visibleTexts(host.current()).contains("newbie"));
    }

    @Test
    public void theSurveyTakesOneAnswerADeviceAndTheAlternateEmailGoesToTheLoggedUser() {
        Host host = new Host();
        Activity home = host.start();
        host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "account"));
        host.submitForm(host.current(), "login://", "username", "SE2027-0042", "password", "75001");
        // Opening the account page asks for a login first, so the account page is current only
        // once the authentication activity is gone.
        host.runUntil(() -> !(host.current() instanceof AuthenticationActivity), 10000);
        Activity account = host.current();
        Activity survey = host.followLink(account, "survey:");

        // The toast shown before the survey is kept so that the wait below can tell when the
        // survey's own toast replaces it.
        String signedIn = Host.latestToast();
        host.submitForm(survey, "survey://forms/survey", "rating", "5");
        host.runUntil(() -> !signedIn.equals(Host.latestToast()), 10000);
        assertEquals(home.getString(R.string.html_form_survey_message_successful), Host.latestToast());
        // A second answer from the same device is refused with the already-participated message.
        host.submitForm(survey, "survey://forms/survey", "rating", "4");
        host.runUntil(() -> !home.getString(R.string.html_form_survey_message_successful).equals(Host.latestToast()), 10000);
        assertEquals(home.getString(R.string.html_form_survey_message_already_participated), Host.latestToast());

        host.back();
        host.submitForm(account, "survey://forms/altemail", "altemail", "alice@example.org");
        host.runUntil(() -> host.current() instanceof HomeActivity, 10000);

        assertEquals(home.getString(R.string.html_form_add_alternate_email), Host.latestToast());
        // The stub server keys form answers by form name and login, which shows the alternate
        // e-mail reached the logged user.
        assertEquals("alice@example.org", server.getFormAnswers().get("altemail/SE2027-0042"));
    }
}
