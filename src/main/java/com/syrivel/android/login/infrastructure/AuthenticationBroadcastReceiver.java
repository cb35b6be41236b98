/*
 * A one-shot receiver linking AuthenticationActivity to the provider waiting on it. The activity
 * broadcasts the intent made by createAuthenticationFinishIntent. The receiver, registered on the
 * application context, calls its listener and unregisters itself.
 */
package com.syrivel.android.login.infrastructure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.EventListener;

public class AuthenticationBroadcastReceiver extends BroadcastReceiver {
	private static final String ACTIVITY_FINISH = "com.syrivel.activtouch.AuthenticationActivityFinish";
	private AuthenticationActivityFinishListener listener;

	public static Intent createAuthenticationFinishIntent() {
		return new Intent(ACTIVITY_FINISH);
	}

	public AuthenticationBroadcastReceiver(final AuthenticationActivityFinishListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		listener.onActivityFinish();
		// Unregisters from the application context, the same one register used. After the first
		// broadcast, later finish broadcasts no longer reach this listener.
		context.getApplicationContext().unregisterReceiver(this);
	}

	public void register(final Context context) {
		IntentFilter intentFilter = new IntentFilter(ACTIVITY_FINISH);
		context.getApplicationContext().registerReceiver(this, intentFilter);
	}

	public interface AuthenticationActivityFinishListener extends EventListener {
		void onActivityFinish();
	}
}
