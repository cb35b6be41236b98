/*
 * Starts the app and then opens the close message screen through IntentFactory with the init
 * failure string. The screen must show that text and must not be finishing at first. After a real
 * sleep for the popup_error_message_delay resource and a further host run, the screen must be
 * finishing.
 */
package com.syrivel.infrastructure.android.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.intent.IntentFactory;
import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The error screen the loader opens when the app cannot start shows its message and closes
 * by itself after the delay of popup_error_message_delay.
 */
@RunWith(RobolectricTestRunner.class)
public class CloseMessageActivityTest {

    @Test
    public void theErrorScreenShowsItsMessageAndClosesAfterItsDelay() throws InterruptedException {
        Host host = new Host();
        Activity home = host.start();

        home.startActivity(IntentFactory.buildCloseApplicationMessage(home, R.string.unable_to_init_application));
        // A short run lets the new activity start before host.current() is checked.
        host.run(100);
        Activity screen = host.current();

        assertTrue(screen instanceof CloseMessageActivity);
        assertTrue(Host.visibleTexts(screen).contains(home.getString(R.string.unable_to_init_application)));
        assertFalse(screen.isFinishing());
        // The sleep uses real time for the resource's delay, so the next host run comes after the
        // full delay has passed.
        Thread.sleep(home.getResources().getInteger(R.integer.popup_error_message_delay));
        host.run(100);
        assertTrue(screen.isFinishing());
    }
}
