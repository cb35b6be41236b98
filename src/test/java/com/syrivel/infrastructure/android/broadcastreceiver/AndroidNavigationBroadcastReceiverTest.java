/*
 * Checks navigation broadcasts in two ways. host.broadcast returns the activity that ends up in
 * front, which lets tests check the page history kept by ATouchApplication. routed sends the
 * broadcast on the application, idles the main looper, and takes the next started-activity intent
 * without starting it. That shows which activity class each page id maps to and which extras are
 * carried over.
 */
package com.syrivel.infrastructure.android.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.infrastructure.android.activity.HomeActivity;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.activity.agenda.AddRequestAppointment;
import com.syrivel.infrastructure.android.activity.agenda.AddRequestCallback;
import com.syrivel.infrastructure.android.activity.agenda.AgendaActivity;
import com.syrivel.infrastructure.android.activity.map.MapActivity;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Navigation broadcasts reach the receiver and its consumer chain, and the page router opens
 * each page in its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidNavigationBroadcastReceiverTest {

    @Test
    public void goToOpensAPageAndGoToHomeReturnsHomeWithAFreshHistory() {
        Host host = new Host();
        Activity home = host.start();
        ATouchApplication application = ATouchApplication.asAtouchApp(home);

        // Navigating two steps deep makes "discover" the previous page id once discoverinfo is
        // shown.
        host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "discover"));
        Activity info = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "discoverinfo"));

        assertEquals(PageFragmentActivity.class, info.getClass());
        assertTrue(Host.visibleTexts(info).contains("Open every day from 9 am to 6 pm"));
        assertEquals("discover", application.peekPreviousPageId());

        // Going home resets the history, so the previous page id becomes the empty string.
        Activity again = host.broadcast(NavigationIntentFactory.buildGoToHomePageIntent(info));

        assertTrue(again instanceof HomeActivity);
        assertEquals("home", application.getCurrentPageId());
        assertEquals("", application.peekPreviousPageId());
    }

    @Test
    public void theRouterOpensEachPageInItsScreenAndOnlyStickyBroadcastsHandOnAllExtras() {
        Activity home = new Host().start();

        assertEquals(AgendaActivity.class.getName(), routed(NavigationIntentFactory.buildGoToPageIntent(home, "agenda")).getComponent().getClassName());
        // mapportrait2 goes to MapActivity, while plain mapportrait goes to a
        // PageFragmentActivity.
        assertEquals(MapActivity.class.getName(), routed(NavigationIntentFactory.buildGoToPageIntent(home, "mapportrait2")).getComponent().getClassName());
        assertEquals(PageFragmentActivity.class.getName(), routed(NavigationIntentFactory.buildGoToPageIntent(home, "mapportrait")).getComponent().getClassName());
        assertEquals(AddRequestCallback.class.getName(), routed(NavigationIntentFactory.buildGoToPageIntent(home, "requestcallback", "2")).getComponent().getClassName());

        // A plain go-to intent carries targetParameterValue but drops the extra origin.
        Intent plain = routed(NavigationIntentFactory.buildGoToPageIntent(home, "requestappointment", "2").putExtra("origin", "list"));
        assertEquals(AddRequestAppointment.class.getName(), plain.getComponent().getClassName());
        assertEquals("2", plain.getStringExtra("targetParameterValue"));
        assertNull(plain.getStringExtra("origin"));

        // A sticky intent carries the page key together with every extra it was given.
        Intent sticky = routed(NavigationIntentFactory.buildStickyGoToPageIntent(home, "sessions", "1").putExtra("origin", "list"));
        assertEquals(PageFragmentActivity.class.getName(), sticky.getComponent().getClassName());
        assertEquals("sessions", sticky.getStringExtra(NavigationIntentFactory.PAGE_KEY));
        assertEquals("list", sticky.getStringExtra("origin"));
    }

    @Test
    public void anUnknownPageLeavesTheAppOnAPageWithAToast() {
        Host host = new Host();
        Activity home = host.start();

        // An unknown page id still lands on a PageFragmentActivity that stays open, and the toast
        // names the id.
        Activity page = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "nosuchpage"));

        assertEquals(PageFragmentActivity.class, page.getClass());
        assertFalse(page.isFinishing());
        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("nosuchpage"));
    }

    /**
     * The screen the app asks for in answer to the broadcast; it is not started.
     */
    private static Intent routed(Intent broadcast) {
        Host.app().sendBroadcast(broadcast);
        // Idling the main looper delivers the broadcast to the receiver before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(Host.app()).getNextStartedActivity();
    }
}
