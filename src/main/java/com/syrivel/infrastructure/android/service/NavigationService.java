/*
 * Opens exhibitor or session detail pages by sending a broadcast built by NavigationIntentFactory,
 * passing the page name and the id as its id parameter.
 */
package com.syrivel.infrastructure.android.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

public class NavigationService {

	public static void gotoExhibitor(Context context, Integer exhibitorID) {
		// The id is converted with toString, so a null id throws NullPointerException.
		Intent intent = NavigationIntentFactory.buildStickyGoToPageIntent(context, "exhibitordetail", "id", exhibitorID.toString());
		context.sendBroadcast(intent);
	}

	public static void gotoSession(Context context, Integer sessionID) {
		Intent intent = NavigationIntentFactory.buildStickyGoToPageIntent(context, "sessiondetail", "id", sessionID.toString());
		context.sendBroadcast(intent);
	}
	
	private static void browseURL(Context context, String targetURL) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(targetURL));
		context.sendBroadcast(intent);
	}
	
	
}
