/*
 * Broadcast receiver that, when a notification icon is clicked, reads the smart action, alert
 * text, button title and a stats bundle from the intent and passes them to
 * Client.showNotificationDialog.
 */
package com.syrivel.atouch.plugin.pushnotification.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.plugin.pushnotification.Client;

public class PopupMessageIconClickHandler extends BroadcastReceiver {

	public PopupMessageIconClickHandler() {
	}

	@Override public void onReceive(Context context, Intent intent) {
		String smartAction = intent.getStringExtra("smartAction");
		String messageText = intent.getStringExtra("alert");
		String buttonText = intent.getStringExtra("smartActionTitle");
		// getBundleExtra gives null when the extra is absent, and that null is passed on
		// unchanged.
		Bundle statsMessageBundle = intent.getBundleExtra("statsMessageBundle");

		// Absent string extras also arrive as null, so Client.showNotificationDialog receives
		// whatever the intent carried.
		Client.showNotificationDialog(statsMessageBundle,context, smartAction, messageText, buttonText);

	}
}
