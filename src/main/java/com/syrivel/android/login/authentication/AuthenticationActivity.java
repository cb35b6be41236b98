/*
 * Shows the login page by putting a page key and a sticky flag on its own launching intent before
 * the base page activity is built. Every time the activity closes, it broadcasts the
 * authentication-finish intent so the provider waiting on it can react.
 */
package com.syrivel.android.login.authentication;

import android.content.Intent;
import android.os.Bundle;

import com.syrivel.android.login.R;
import com.syrivel.android.login.infrastructure.AuthenticationBroadcastReceiver;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;

public class AuthenticationActivity extends PageFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		intent.putExtra("PAGE_KEY", getString(R.string.login_required_page_id));
		intent.putExtra("com.syrivel.intent.STICKY", true);

		// The extras go on the intent before super.onCreate, so they are already there when the
		// base class runs.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void finish() {
		// The broadcast is sent whether or not login succeeded; the receiver decides what that
		// means.
		sendBroadcast(AuthenticationBroadcastReceiver.createAuthenticationFinishIntent());
		super.finish();
	}
}
