/*
 * Starts the app and opens the drawer by tapping its header text, then waits for the animation. It
 * then reads every visible text of the activity to see which menu items are listed. The second
 * test opens exhibitor detail pages by broadcast and reopens the drawer on each one, so the same
 * conditional item is checked against two entities.
 */
package com.syrivel.android.uicomponents.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The drawer lists the items of mainmenu.menu, and a tap runs the item's smart action; an item
 * with visible SQL shows only on the entities it holds for.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerMenuTest {

    @Test
    public void theDrawerListsTheMenuAndAnItemOpensItsPage() {
        Host host = new Host();
        host.start();

        host.tap("Sample Expo 2027");
        // animate(1000) advances the clock so the drawer is fully open before its texts are read.
        Activity home = host.animate(1000);
        List<String> texts = Host.visibleTexts(home);
        assertTrue(texts.containsAll(Arrays.asList("Home", "Exhibitors", "Sessions")));
        // On the home page the conditional map item has no entity it holds for, so it stays
        // hidden.
        assertFalse(texts.contains("Ground floor map"));

        // tap returns the activity the tap opened, which here is a PageFragmentActivity rather
        // than the home activity.
        Activity sessions = host.tap("Sessions");

        assertEquals(PageFragmentActivity.class, sessions.getClass());
        assertTrue(Host.visibleTexts(sessions).contains("Sessions"));
    }

    @Test
    public void anItemWithVisibleSqlShowsOnlyOnTheEntitiesItHolds() {
        Host host = new Host();
        Activity home = host.start();

        host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "exhibitordetail", "1"));
        host.tap("Exhibitor");
        assertTrue(Host.visibleTexts(host.animate(1000)).contains("Ground floor map"));

        // The map item's condition does not hold for exhibitor 3. The drawer still lists items
        // such as Home but drops the map.
        host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "exhibitordetail", "3"));
        host.tap("Exhibitor");
        List<String> texts = Host.visibleTexts(host.animate(1000));
        assertTrue(texts.contains("Home"));
        assertFalse(texts.contains("Ground floor map"));
    }
}
