/*
 * Checks that the guide page's tutorial is shown only once. The first tile tap from home yields
 * the tutorial, and going back reveals the guide page and then home. A second tap opens the page
 * directly. The page's options menu item still launches the tutorial.
 */
package com.syrivel.tutorial.strategy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.livetile.ui.LiveTileSetContainerView;
import com.syrivel.infrastructure.android.activity.HomeActivity;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.testsupport.Host;
import com.syrivel.tutorial.ui.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The guide page's autoStart tutorial shows before the page on its first visit, and leaving it
 * opens the page; the second visit opens the page at once, whose menu still offers the tutorial.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialIntentDecoratorTest {

    @Test
    public void anAutoStartTutorialShowsOnTheFirstVisitOfItsPageOnly() {
        Host host = new Host();
        Activity home = host.start();

        Activity first = openGuide(host, home);
        assertTrue(first instanceof TutorialActivity);
        assertTrue(Host.visibleTexts(first).contains("Welcome to Sample Expo 2027"));
        Activity page = host.back();
        assertTrue(page instanceof PageFragmentActivity);
        assertTrue(Host.visibleTexts(page).contains("Finding your way"));
        // Back from the page must land on home, so the second openGuide call clicks the tile grid
        // of the same home activity passed in.
        assertTrue(host.back() instanceof HomeActivity);

        Activity second = openGuide(host, home);
        assertTrue(second instanceof PageFragmentActivity);
        assertTrue(Host.visibleTexts(second).contains("Finding your way"));

        // The page's menu still offers it.
        second.onOptionsItemSelected(shadowOf(second).getOptionsMenu().findItem(R.id.action_tutorial));
        host.run(1000);
        assertTrue(host.current() instanceof TutorialActivity);
    }

    /**
     * Shared by both visits so the same tile is clicked each time. It returns whichever activity
     * is current after the host has run.
     */
    private static Activity openGuide(Host host, Activity home) {
        GridView tiles = Host.viewsOf(home, LiveTileSetContainerView.class).get(0);
        // Position 1 is the grid's second tile. The child view at that index is passed with
        // position and id both 1.
        tiles.performItemClick(tiles.getChildAt(1), 1, 1);
        host.run(1000);
        return host.current();
    }
}
