/*
 * The first test starts the app and uses its real Back navigation. The other tests call the
 * history methods of ATouchApplication directly on the test application, without starting an
 * activity. getCurrentPageId reads the top page and peekPreviousPageId reads the one below it.
 * popPreviousPageId drops the top page and returns the page now on top, or an empty string when
 * none remains.
 */
package com.syrivel.atouch.infrastructure.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syrivel.infrastructure.android.activity.HomeActivity;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Pages opened from the home page are kept in the history, and Back returns to the previous
 * one; the history's own rules.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationHistoryTest {

    @Test
    public void backFromAPageReturnsToTheHomePage() {
        Host host = new Host();
        Activity home = host.start();
        ATouchApplication application = ATouchApplication.asAtouchApp(home);

        Activity discover = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "discover"));

        assertTrue(discover instanceof PageFragmentActivity);
        // Opening a page by broadcast pushes its id, so discover becomes the current page.
        assertEquals("discover", application.getCurrentPageId());
        Activity back = host.back();
        assertTrue(back instanceof HomeActivity);
        assertEquals("home", application.getCurrentPageId());
    }

    @Test
    public void backDropsTheTopPageEvenWhenTheSamePageIsLowerDown() {
        ATouchApplication application = (ATouchApplication) Host.app();
        application.addPageToNavigationHistory("a", false);
        application.addPageToNavigationHistory("b", false);
        application.addPageToNavigationHistory("a", false);

        // The pop removes only the top a, not the earlier a, and returns b, which is now on top.
        assertEquals("b", application.popPreviousPageId());
        // Peek then shows the page under b without removing it.
        assertEquals("a", application.peekPreviousPageId());
    }

    @Test
    public void loginPagesAndRepeatsAreNotStackedAndAnEmptyIdResetsToHome() {
        ATouchApplication application = (ATouchApplication) Host.app();
        application.addPageToNavigationHistory("a", false);
        // Neither the repeat of a nor the login page is pushed, so the history holds a alone.
        application.addPageToNavigationHistory("a", false);
        application.addPageToNavigationHistory("login", false);

        assertEquals("a", application.getCurrentPageId());
        // With only a in the history, popping leaves nothing, so the result is the empty id.
        assertEquals("", application.popPreviousPageId());

        // An empty id resets the history to home, with no page below it.
        application.addPageToNavigationHistory("", false);
        assertEquals("home", application.getCurrentPageId());
        assertEquals("", application.peekPreviousPageId());
    }

    @Test
    public void backMarksTheReturnUntilTheNextPageOpens() {
        ATouchApplication application = (ATouchApplication) Host.app();
        application.addPageToNavigationHistory("a", false);
        application.addPageToNavigationHistory("b", false);

        application.popPreviousPageId();
        // cameFromBack becomes true after a pop and stays true until the next page is added.
        assertTrue(application.cameFromBack());
        application.addPageToNavigationHistory("c", false);
        assertFalse(application.cameFromBack());
    }

    @Test
    public void theHistoryKeepsAtMostNineteenPages() {
        ATouchApplication application = (ATouchApplication) Host.app();
        for (int page = 1; page <= 25; page++) {
            application.addPageToNavigationHistory("p" + page, false);
        }
        // Depth starts at 1 for the page left on top, and each non-empty pop adds one. After 25
        // pushes the count equals MAX_HISTORY_HEAP - 1 only if the oldest pages were dropped.
        int depth = 1;
        while (!application.popPreviousPageId().isEmpty()) {
            depth++;
        }
        assertEquals(ATouchApplication.MAX_HISTORY_HEAP - 1, depth);
    }
}
