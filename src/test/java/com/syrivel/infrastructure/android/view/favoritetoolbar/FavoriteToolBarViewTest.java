/*
 * Signs in a visitor, opens the exhibitors list and compares the first row's shortlist icon before
 * and after using the favourite button on that row's detail page. openFirstRow clicks the row's
 * open-details view and returns the activity then in front. firstRowIcon reads the resource that
 * the icon's drawable was created from.
 */
package com.syrivel.infrastructure.android.view.favoritetoolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The favourite toolbar of a detail page shortlists its entity (which the list then shows)
 * and takes it off the shortlist again; a shortlisted exhibitor can be marked as visited.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteToolBarViewTest {

    private final Host host = new Host();

    @Test
    public void shortlistingFromTheToolbarMarksTheListRowAndUnshortlistingClearsIt() throws Exception {
        Activity home = host.start();
        Host.signIn("visitor", "75001", "u1");
        Activity list = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "exhibitors"));
        assertEquals(R.drawable.ic_favorite_off, firstRowIcon(list));

        Activity detail = openFirstRow(list);
        detail.findViewById(R.id.add_to_favorite_button).performClick();
        host.run(500);
        // The set as visited button shows once the click has shortlisted the entity.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.set_as_visited_button).getVisibility());
        // host.back returns the activity now in front, the list, whose first row must show the new
        // state.
        assertEquals(R.drawable.ic_favorite_on, firstRowIcon(host.back()));

        Activity closed = openFirstRow(list);
        // The same button on a freshly opened detail page takes the entity off the shortlist
        // again.
        closed.findViewById(R.id.add_to_favorite_button).performClick();
        host.run(500);
        assertEquals(R.drawable.ic_favorite_off, firstRowIcon(host.back()));
        // Neither the toolbar nor the other views of the closed detail pages hear the bus.
        assertTrue(Host.busSubscribers().stream().noneMatch(o -> o instanceof FavoriteToolBarView
                || o instanceof View && ((View) o).getContext() == closed));
    }

    private Activity openFirstRow(Activity list) {
        Host.viewOf(list, RecyclerView.class).getChildAt(0).findViewById(R.id.db_openDetailsView).performClick();
        host.run(1000);
        return host.current();
    }

    private static int firstRowIcon(Activity list) {
        View row = Host.viewOf(list, RecyclerView.class).getChildAt(0);
        return shadowOf(((ImageView) row.findViewById(R.id.shortlist_iconContainer)).getDrawable()).getCreatedFromResId();
    }
}
