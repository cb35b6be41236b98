/*
 * Activity that reads alert text, smart action and button title from its launching intent and
 * shows them in an alert dialog titled with the app name. The close button is always present and
 * finishes the activity. A second button is added only when a real smart action is given, and it
 * broadcasts a smart-action intent built from it.
 */
package com.syrivel.atouch.plugin.pushnotification.handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.plugin.pushnotification.Client;
import com.syrivel.atouch.plugin.pushnotification.R;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

public class PopupMessageDialogActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is added, so this comes
		// right after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final Intent intent = getIntent();
		final String smartAction = intent.getStringExtra("smartAction");
		final String messageText = intent.getStringExtra("alert");
		// Not final because an empty title is replaced with a default label below.
		String buttonText = intent.getStringExtra("smartActionTitle");

		AlertDialog.Builder builder = DialogBuilderFactory
				.newAlertDialogBuilder(this)
					.setMessage(messageText)
					.setTitle(getString(R.string.app_name))
					.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});

		// The null check must run first because equals is called on smartAction. For example,
		// NO_SMART_ACTION or a missing extra leaves only the close button.
		if(smartAction != null && !smartAction.equals(Client.NO_SMART_ACTION)) {
			// A missing or empty title falls back to the continue label.
			if(StringUtils.isNullOrEmpty(buttonText)){
				buttonText = getString(R.string.continueButton);
			}
			builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Uses the application context so the intent is not tied to this
							// short-lived activity.
							final Intent smartActionIntent = NavigationIntentFactory.newSmartActionIntent(smartAction, getApplicationContext());
							sendBroadcast(smartActionIntent);
							// Ends the activity after broadcasting, as the close button does, so
							// it does not remain without a dialog.
							finish();
						}
					});
		}

		final AlertDialog dialog = builder.create();
		dialog.show();
	}



}
