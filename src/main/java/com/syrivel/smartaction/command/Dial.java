/*
 * Opens the phone app with the stored number as a "tel:" URI. If no activity handles it, a failure
 * toast shows the exception message. Both execute overloads behave the same.
 */
package com.syrivel.smartaction.command;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.view.Toaster;

class Dial implements SmartAction {

	private final String	phoneNumber;

	public Dial(String _phoneNumber) {
		phoneNumber = _phoneNumber;
	}

	@Override
	public void execute(Context context) {
		try {
			// The number is appended as given, and NEW_TASK allows the start from a non-Activity
			// Context.
			context.startActivity(
				new Intent(Intent.ACTION_VIEW)
				    .setFlags( Intent.FLAG_ACTIVITY_NEW_TASK )
				    .setData( Uri.parse("tel:" + phoneNumber) ));

		} catch (ActivityNotFoundException e) {
			Toaster.newFailedMessage(context, e.getMessage()).show();
		}
	}

	@Override
	public void execute(Context _context, Bundle extra) {
		execute (_context );
	}
}
