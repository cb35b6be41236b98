package com.syrivel.infrastructure.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A link on the app's scheme opened from outside is relayed to UrlReceiver, then run as a
 * smart action.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlReceiverActivityTest {

    @Test
    public void aLinkOnTheAppsSchemeOpensItsPage() {
        Host host = new Host();
        host.start();

        Activity page = host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("showguide://openpage/discover")));

        assertEquals(PageFragmentActivity.class, page.getClass());
        assertTrue(Host.visibleTexts(page).contains("Getting there"));
    }
}
