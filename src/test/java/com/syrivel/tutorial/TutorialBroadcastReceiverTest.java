/*
 * Drives the app through Host from a fresh start: tapping the side menu's Help item must open a
 * TutorialActivity, and clicking that tutorial's first button must lead to a PageFragmentActivity
 * whose visible texts include the sample exhibitor.
 */
package com.syrivel.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.testsupport.Host;
import com.syrivel.tutorial.ui.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The openhelp smart action (the side menu's Help) shows the tutorial it names, and a tutorial
 * button runs its smart action.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialBroadcastReceiverTest {

    @Test
    public void openHelpShowsTheTutorialAndAButtonRunsItsSmartAction() {
        Host host = new Host();
        host.start();

        Activity tutorial = host.tapMenuItem("Help");

        assertTrue(tutorial instanceof TutorialActivity);
        // Only the first Button is taken, and the label assertion pins it as the exhibitors
        // button, so a reordered tutorial fails here.
        Button exhibitors = Host.viewsOf(tutorial, Button.class).get(0);
        assertEquals("See the exhibitors", exhibitors.getText().toString());
        exhibitors.performClick();
        // The host is run before current() is read, since the click's resulting screen is checked
        // only afterwards.
        host.run(1000);
        assertTrue(host.current() instanceof PageFragmentActivity);
        assertTrue(Host.visibleTexts(host.current()).contains("Acme Robotics"));
    }
}
