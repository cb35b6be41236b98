/*
 * Starts the app and checks that the home screen shows the show title, the grid cells and the list
 * header. It then taps the "Discover" cell and checks that the PageFragmentActivity it opens shows
 * texts from both of its tabs.
 */
package com.syrivel.infrastructure.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The page host builds the home page's grid and list from the page XML, and a page with two
 * tabs shows both.
 */
@RunWith(RobolectricTestRunner.class)
public class PageFragmentActivityTest {

    @Test
    public void theHomeGridAndListShowAndACellOpensAPageWithTwoTabs() {
        Host host = new Host();
        Activity home = host.start();

        assertTrue(Host.visibleTexts(home).containsAll(Arrays.asList(
                "Sample Expo 2027", "Exhibitors", "Sessions", "Discover", "Map", "My agenda", "Featured exhibitors (1)")));

        // host.tap returns the activity that is current after the tap.
        Activity discover = host.tap("Discover");

        assertEquals(PageFragmentActivity.class, discover.getClass());
        List<String> texts = Host.visibleTexts(discover);
        // Texts from the first tab and from the second tab are both expected at once, so both tabs
        // must be built.
        assertTrue(texts.containsAll(Arrays.asList("Discover", "Practical info", "Getting there",
                "15 to 17 March 2027", "Metro: line 12, Exhibition Centre station")));
    }
}
