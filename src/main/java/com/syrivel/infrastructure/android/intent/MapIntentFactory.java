package com.syrivel.infrastructure.android.intent;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.activity.map.MapActivity;

/**
 * Builders for the intents that open the floor-plan map. A map page id is the root map page id
 * followed by the floor-plan name; the root id alone is the page listing the maps.
 */
public class MapIntentFactory {

    private static final String ROUTE_TO_BOOTH = "ROUTE_TO_BOOTH";
    private static final String ROUTE_TO_SHARED_LOCATION = "ROUTE_TO_SHARED_LOCATION";

    private MapIntentFactory() {
    }

    /**
     * The page id of the map of a floor plan. A null floor plan gives the root map page id.
     */
    public static String buildMapPageName(Context context, String floorplanName) {
        String rootPageId = context.getString(R.string.root_map_portrait_page_id);
        return floorplanName == null ? rootPageId : rootPageId + floorplanName;
    }

    /**
     * Starts the map of the floor plan directly, in a new task if needed.
     */
    public static Intent buildGoToMapIntent(Context context, String floorplanName) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra(NavigationIntentFactory.PAGE_KEY, buildMapPageName(context, floorplanName));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Navigation broadcast to the page listing the maps.
     */
    public static Intent buildGoToMapListBroadcastIntent(Context context) {
        return NavigationIntentFactory.buildGoToPageIntent(context, buildMapPageName(context, null));
    }

    /**
     * Navigation broadcast that opens the map of the floor plan and routes the user to the booth.
     * It is sticky, so the route request reaches the map screen.
     */
    public static Intent buildRouteToBroadcastIntent(Context context, String floorplanName, String boothForeignID) {
        Intent intent = NavigationIntentFactory.buildGoToPageIntentWithStickyExtras(context, buildMapPageName(context, floorplanName));
        intent.putExtra(ROUTE_TO_BOOTH, boothForeignID);
        return intent;
    }

    /**
     * Navigation broadcast that opens the map of the floor plan and routes the user to a location
     * shared with them. It is sticky, so the route request reaches the map screen.
     */
    public static Intent buildSharedLocationBroadcastIntent(Context context, String floorplanName, String sharedLocationID) {
        Intent intent = NavigationIntentFactory.buildGoToPageIntentWithStickyExtras(context, buildMapPageName(context, floorplanName));
        intent.putExtra(ROUTE_TO_SHARED_LOCATION, sharedLocationID);
        return intent;
    }
}
