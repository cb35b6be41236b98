/*
 * Drives the app through a test host to check push handling from start to finish. After start
 * there must be a stored push token. Delivering the bundle from message() must post a
 * notification, and sending that notification's content intent must open the popup activity. The
 * popup's positive button must then make the bundle's page the app's current page. The second case
 * saves the push preference as off before delivering, and expects the notification manager to hold
 * no notifications.
 */
package com.syrivel.atouch.plugin.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;
import com.syrivel.atouch.plugin.pushnotification.handler.PopupMessageDialogActivity;
import com.syrivel.infrastructure.android.activity.permission.PushPreferencesProvider;
import com.syrivel.stub.push.PushMessagingHost;
import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The device registers for push at start; a message shows a notification whose tap opens the
 * popup, and the popup's button runs the message's smart action; with push off nothing shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void aPushMessageOpensItsPopupWhoseButtonOpensThePage() throws Exception {
        Host host = new Host();
        Activity home = host.start();
        // A non-empty value under this key is taken as the sign that registration ran while the
        // home activity started.
        assertFalse(new SharedPreferencesWrapper(home).readString("urban_token").isEmpty());

        // The test requires the stub host to report true for this delivery before it looks for a
        // notification.
        assertTrue(PushMessagingHost.deliver(message()));
        // get(0) expects at least one posted notification and throws if the list is empty.
        Notification notification = shadowOf(notificationManager(home)).getAllNotifications().get(0);
        notification.contentIntent.send();
        // The host runs its pending work here so the popup activity has started before
        // host.current() is checked.
        host.run(1000);

        assertTrue(host.current() instanceof PopupMessageDialogActivity);
        AlertDialog popup = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button carries the bundle's smart action "openpage/discover", so after the
        // next run the current page id must be "discover".
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(2000);
        assertEquals("discover", ATouchApplication.asAtouchApp(home).getCurrentPageId());
    }

    @Test
    public void withPushTurnedOffAMessageShowsNothing() {
        Activity home = new Host().start();
        PushPreferencesProvider preferences = new PushPreferencesProvider(home);
        // The preference is set and then saved before delivery, so push is already off when the
        // message arrives.
        preferences.set("push_pref_key_enable", false);
        preferences.save();

        // The delivery result is ignored here; only the empty notification list matters.
        PushMessagingHost.deliver(message());

        assertTrue(shadowOf(notificationManager(home)).getAllNotifications().isEmpty());
    }

    /**
     * Holds the alert text, the smart action to run and its title, and is shared by both tests.
     */
    private static Bundle message() {
        Bundle message = new Bundle();
        message.putString("alert", "The keynote starts in 10 minutes");
        message.putString("smartAction", "openpage/discover");
        message.putString("smartActionTitle", "Discover");
        return message;
    }

    private static NotificationManager notificationManager(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A null manager fails here rather than later inside shadowOf.
        assertNotNull(manager);
        return manager;
    }
}
