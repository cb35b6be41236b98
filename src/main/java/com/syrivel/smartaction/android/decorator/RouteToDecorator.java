/*
 * Intercepts decorated intents that open a map page and ask for a route to a booth or a shared
 * location. Such an intent is wrapped in an activity intent for GeoLocationRequestActivity, and
 * the original decorated intent travels inside it under "DECORATE_INTENT_KEY". Every other intent
 * is returned unchanged.
 */
package com.syrivel.smartaction.android.decorator;

import android.content.Context;
import android.content.Intent;

import com.syrivel.atouch.infrastructure.android.intentdecorator.GeoLocationRequestActivity;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.DecoratedIntentFactoryImpl;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.IntentDecorator;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;
import com.syrivel.smartaction.R;

public class RouteToDecorator implements IntentDecorator {

	@Override
	public DecoratedIntent decorate(DecoratedIntent intent, Context _context) {
		IBundle extras = intent.getOriginalIntent().getExtras();
		// Without PAGE_KEY the intent is returned as it came in.
		if (extras.containKey("PAGE_KEY")) {
			String pageId = extras.getString("PAGE_KEY");
			// This is a prefix match, so any page id that starts with the portrait map root id
			// counts as the map page.
			boolean isGoToMapIntent = pageId.startsWith(_context.getString(R.string.root_map_portrait_page_id));
			boolean containRouteToBooth = extras.containKey("ROUTE_TO_BOOTH");
			boolean containRouteToSharedLocation = extras.containKey("ROUTE_TO_SHARED_LOCATION");
			if (isGoToMapIntent && (containRouteToBooth || containRouteToSharedLocation)) {
				Intent activityIntent = new Intent(_context, GeoLocationRequestActivity.class);
				// NEW_TASK lets the activity be started from a non-Activity Context such as a
				// broadcast receiver.
				activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activityIntent.putExtra("DECORATE_INTENT_KEY", intent);
				intent = new DecoratedIntentFactoryImpl(intent).createActivityIntent(activityIntent);
			}
		}
		return intent;
	}

}
