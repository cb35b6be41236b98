/*
 * Sends smart-action intents built by NavigationIntentFactory as broadcasts through the Host, then
 * checks what the named command did. openpage/discover opens a page activity on that page.
 * shortlistexhibitor/2 adds a shortlist row for exhibitor 2.
 */
package com.syrivel.smartaction.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syrivel.atouch.domain.login.LoginDataProvider;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.preference.DataProviderFactory;
import com.syrivel.domain.entity.userdata.ShortList;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's smart-action broadcast reaches the receiver, which runs the command it names.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartActionBroadcastReceiverTest {

    @Test
    public void anOpenPageBroadcastOpensThePage() {
        Host host = new Host();
        Activity home = host.start();

        Activity page = host.broadcast(NavigationIntentFactory.newSmartActionIntent("openpage/discover", home));

        assertTrue(page instanceof PageFragmentActivity);
        assertEquals("discover", ATouchApplication.asAtouchApp(page).getCurrentPageId());
        // The visible text shows the page's content loaded, not only that its ID was set.
        assertTrue(Host.visibleTexts(page).contains("Practical info"));
    }

    @Test
    public void aShortlistBroadcastAddsTheRowForALoggedInUser() {
        Host host = new Host();
        Activity home = host.start();
        LoginDataProvider login = new DataProviderFactory().newLoginDataProvider(home);
        login.storeLoginName("visitor");
        // A stored login name marked as logged stands in for a signed-in user without any server.
        login.markAsLogged();
        // Checked before the broadcast, so a row found afterwards can only come from the command.
        assertFalse(UserDataProvider.containUserData(home, 2, TargetType.EXHIBITOR, new ShortList()));

        host.broadcast(NavigationIntentFactory.newSmartActionIntent("shortlistexhibitor/2", home));

        assertTrue(UserDataProvider.containUserData(home, 2, TargetType.EXHIBITOR, new ShortList()));
    }
}
