/*
 * Fires smart actions, as broadcast intents or overflow menu items. For the mail, phone, contact
 * and web actions, it reads the last intent the app started outside itself and checks that
 * intent's action, data and extras. popupversion and showsettings are checked through the dialog
 * and the activity they show.
 */
package com.syrivel.smartaction.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.smartaction.android.ShowSettingsActivity;
import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * The smart actions that hand over to the device's apps (mail, phone, contacts, browser) and
 * the app's settings and about screens.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSmartActionsTest {

    @Test
    public void openMailStartsAMailToTheAddressWithTheSubject() {
        Host host = new Host();
        Activity home = host.start();

        // The argument is the address followed by a subject query whose value is URL-encoded; the
        // %20 comes out as a space in the subject extra.
        host.broadcast(NavigationIntentFactory.newSmartActionIntent("openmail/a@b.c?subject=Hello%20you", home));

        Intent mail = last(host.outsideRequests());
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The address goes into the EXTRA_EMAIL array; the mailto: data carries no recipient.
        assertEquals(Uri.parse("mailto:"), mail.getData());
        assertArrayEquals(new String[] {"a@b.c"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hello you", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void phoneContactAndWebGoToTheDevicesAppsAndSettingsAndAboutShowTheAppsScreens() {
        Host host = new Host();
        Activity home = host.start();

        host.tapOverflowItem(host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "exhibitordetail", "1")), "Call");
        assertEquals(Uri.parse("tel:+33100000001"), last(host.outsideRequests()).getData());
        // the sample's exhibitor 4 has no booth
        SQLiteQueryFactory.buildShowDataQuery(home, "UPDATE exhibitor SET phone = '+33 1 00 00 00 04' WHERE id = 4").exec();
        host.tapOverflowItem(host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "exhibitordetail", "4")), "Call");
        // The stored number's spaces are dropped in the tel: URI: "+33 1 00 00 00 04" becomes
        // +33100000004.
        assertEquals(Uri.parse("tel:+33100000004"), last(host.outsideRequests()).getData());
        // The contact argument is a URL-encoded JSON object, which the command turns into the
        // contact insert extras.
        String contact = Uri.encode("{\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"title\":\"CTO\",\"company\":\"Acme\","
                + "\"email\":\"ann@acme.test\",\"phone\":\"0123\",\"city\":\"Lyon\",\"state\":\"\",\"country\":\"France\"}");
        host.broadcast(NavigationIntentFactory.newSmartActionIntent("addcontact/" + contact, home));
        Intent insert = last(host.outsideRequests());
        // The name is written last name first, and the postal field is "Lyon, France", with no
        // part for the empty state.
        assertEquals("Lee, Ann", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("Lyon, France", insert.getStringExtra(ContactsContract.Intents.Insert.POSTAL));
        assertEquals("SX27", insert.getStringExtra(ContactsContract.Intents.Insert.NOTES));
        host.broadcast(NavigationIntentFactory.newSmartActionIntent("openweb/http://example.com/a", home));
        assertEquals(Uri.parse("http://example.com/a"), last(host.outsideRequests()).getData());

        host.broadcast(NavigationIntentFactory.newSmartActionIntent("popupversion", home));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(host.broadcast(NavigationIntentFactory.newSmartActionIntent("showsettings", home)) instanceof ShowSettingsActivity);
    }

    private static Intent last(List<Intent> intents) {
        // The last entry of the list; for the outside requests, that is the intent started most
        // recently.
        return intents.get(intents.size() - 1);
    }
}
