package com.syrivel.atouch.infrastructure.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands BOOT_COMPLETED and connectivity changes on to {@link UserDataService}, which then runs a
 * full sync of the logged user's data when the network is there.
 */
public class UserDataServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent sync = new Intent(context, UserDataService.class).setAction(intent.getAction());
		context.startService(sync.putExtra(UserDataService.TIMESTAMP, System.currentTimeMillis()));
	}
}
