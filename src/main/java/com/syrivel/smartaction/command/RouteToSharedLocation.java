/*
 * Broadcasts a map intent that routes to a shared location on the default floor plan, or shows a
 * failure message when the location ID is null or empty. The Bundle overload ignores its extras.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.floorplan.AndroidFloorplanProvider;
import com.syrivel.infrastructure.android.intent.MapIntentFactory;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.smartaction.R;

public class RouteToSharedLocation implements SmartAction {

    private final String sharedLocationID;


    RouteToSharedLocation(final String sharedLocationID) {

        this.sharedLocationID = sharedLocationID;
    }


    @Override
    public void execute(final Context context) {

        if (StringUtils.isNotNullAndNotEmpty(sharedLocationID)) {

            final AndroidFloorplanProvider floorplanProvider = new AndroidFloorplanProvider(context);
            // Every shared location is placed on the default floor plan; no floor plan is looked
            // up per location.
            final String floorplan = floorplanProvider.getDefaultFloorplanName();
            final Intent mapIntent = MapIntentFactory.
                    buildSharedLocationBroadcastIntent(context, floorplan, sharedLocationID);
            context.sendBroadcast(mapIntent);
        } else {
            Toaster.newFailedMessage(context, R.string.smart_action_cannot_be_performed).show();
        }
    }


    @Override
    public void execute(final Context context, final Bundle extras) {

        execute(context);
    }

}
