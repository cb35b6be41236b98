/*
 * Drives a started app through the Host test helper and opens two pages by broadcasting go-to-page
 * intents: the discover page and the detail page of exhibitor 1. It then inspects the options menu
 * of each activity that opens. The share click is checked through the chooser that the application
 * context starts. The overflow click is checked through the last broadcast the application sent,
 * so both checks read the intents Robolectric records rather than any visible result.
 */
package com.syrivel.android.uicomponents.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The action bar of a page: the search view, the share item of a page that shares, and the
 * overflow items of its .actionmenu, whose smart-action parameters come from the page's entity.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionMenuInflaterTest {

    @Test
    public void thePagesActionBarHasSearchShareAndTheOverflowOfItsActionMenu() {
        Host host = new Host();
        Activity home = host.start();

        Activity discover = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "discover"));
        // The click must start a chooser. The actual share intent travels inside it as
        // EXTRA_INTENT, so the subject is read from that wrapped intent.
        shadowOf(discover).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(share);
        assertEquals("Sample Expo 2027", share.getStringExtra(Intent.EXTRA_SUBJECT));

        Activity detail = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "exhibitordetail", "1"));
        Menu menu = shadowOf(detail).getOptionsMenu();
        assertTrue(menu.findItem(R.id.action_search).getActionView() instanceof SearchView);
        // The detail page has search and overflow but no share item, so findItem returns null for
        // share.
        assertNull(menu.findItem(R.id.action_share));
        Spinner overflow = (Spinner) menu.findItem(R.id.item_overflow).getActionView();
        SpinnerAdapter items = overflow.getAdapter();
        // 11 is the number of overflow entries resolved for exhibitor 1; the first of them is
        // "Show on map".
        assertEquals(11, items.getCount());
        View showOnMap = items.getDropDownView(0, null, overflow);
        assertEquals("Show on map", ((TextView) showOnMap.findViewById(R.id.titleView)).getText().toString());
        // The click broadcasts the item's smart action. The last recorded broadcast carries the
        // booth URI, built with the page's entity id 1.
        showOnMap.performClick();
        List<Intent> sent = shadowOf(Host.app()).getBroadcastIntents();
        assertEquals("showguide://viewbooth/1", sent.get(sent.size() - 1).getDataString());
    }
}
