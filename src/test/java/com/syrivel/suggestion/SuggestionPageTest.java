/*
 * Feeds a position through the positioning SDK and opens the suggestion page with a navigation
 * intent. It reads the page's rows from the SuggestionResultView adapter and the menu badge from
 * the left drawer. One test taps a row, then signs in and checks the badge count. The other moves
 * the user out of range, refreshes through the menu and expects no rows.
 */
package com.syrivel.suggestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.location.Location;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.utils.LoginLogoutUtils;
import com.syrivel.suggestion.ui.SuggestionResultView;
import com.syrivel.testsupport.Host;
import com.telmeno.naosdk.api.NaoLocationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The near-me suggestion page lists what the geozones within range of the user's position
 * hold, and the "Near me" menu badge counts it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SuggestionPageTest {

    private final Host host = new Host().granting(Manifest.permission.ACCESS_FINE_LOCATION);

    @Before
    public void newProcess() {
        // The live map position is static state kept across tests; clearing it leaves only the fix
        // fed in each test to set where the user is.
        CurrentUserPositionProvider.saveLiveMapPosition(null);
    }

    /**
     * At booth A12, booths A12 and A14 are in range: their two exhibitors are listed, the
     * sessions (none there) are not; the row opens those two exhibitors; and once the user is logged in the badge counts the two.
     */
    @Test
    public void nearBoothAThePageListsTheItemsNearbyWithTheirCountsAndTheBadgeCountsThem() throws Exception {
        Activity home = host.start();
        NaoLocationService.feedLocation(fix(48.8307302, 2.2805457));
        Activity page = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "suggestion"));
        // A single row is expected: the two exhibitors in range give "Exhibitors (2)", and
        // sessions, with none in range, get no row.
        assertEquals(Arrays.asList("Exhibitors (2)"), rows(page));
        Activity near = host.tap("Exhibitors (2)");
        assertTrue(Host.visibleTexts(near).containsAll(Arrays.asList("Acme Robotics", "Acme Tools")));
        assertFalse(Host.visibleTexts(near).contains("Blue River Foods"));
        host.back();

        // The badge is checked only after login; posting the login event, then waiting 2.5 s of
        // real time and 1 s of app clock, gives background work time to produce the count.
        Host.signIn("visitor", "secret", "42");
        LoginLogoutUtils.postLoginEvent();
        Thread.sleep(2500);
        host.run(1000);
        assertEquals("2", badge(page, "Near me"));
    }

    /**
     * Near booth A the page lists the exhibitors; after a move to where no zone is in range, a
     * refresh lists none.
     */
    @Test
    public void outOfRangeOfEveryZoneARefreshListsNone() {
        Activity home = host.start();
        NaoLocationService.feedLocation(fix(48.8307302, 2.2805457));
        Activity page = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "suggestion"));
        assertEquals(1, rows(page).size());

        // The second fix has no zone in range; the refresh menu item reloads the list, which must
        // then be empty.
        NaoLocationService.feedLocation(fix(48.8302806, 2.2820464));
        shadowOf(page).clickMenuItem(R.id.action_refresh);
        host.run(1000);
        assertEquals(Collections.emptyList(), rows(page));
    }

    /**
     * The adapter's items are themselves row views, so each is cast to View and searched for its
     * title text.
     */
    private static List<String> rows(Activity page) {
        List<String> titles = new ArrayList<>();
        ListAdapter list = Host.find(page, SuggestionResultView.class).getAdapter();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(((TextView) ((View) list.getItem(i)).findViewById(R.id.listview_item_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Builds each drawer row through the adapter's getView and matches its title. It returns the
     * counter text when the counter is visible and an empty string when it is hidden; a missing
     * menu item fails the test.
     */
    private static String badge(Activity page, String item) {
        ListView menu = (ListView) page.findViewById(R.id.left_drawer);
        for (int i = 0; i < menu.getCount(); i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            if (item.equals(((TextView) row.findViewById(R.id.titleView)).getText().toString())) {
                TextView counter = (TextView) row.findViewById(R.id.counter);
                return counter.getVisibility() == View.VISIBLE ? counter.getText().toString() : "";
            }
        }
        throw new AssertionError("No menu item " + item);
    }

    /**
     * Builds a fix at the given coordinates with 2 metres of accuracy.
     */
    private static Location fix(double latitude, double longitude) {
        Location location = new Location("telmeno");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(2);
        return location;
    }
}
