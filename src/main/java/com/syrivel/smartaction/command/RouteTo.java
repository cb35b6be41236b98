/*
 * Looks up a booth by ID and broadcasts a routing intent to the booth's floor plan and foreign ID,
 * or shows a failure message when no booth is found. The Bundle overload ignores its extras.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.domain.entity.Booth;
import com.syrivel.infrastructure.android.dataprovider.BoothDataProvider;
import com.syrivel.infrastructure.android.intent.MapIntentFactory;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.smartaction.R;

class RouteTo implements SmartAction {

    private final String id;


    RouteTo(final String id) {

        this.id = id;
    }


    @Override
    public void execute(final Context context) {

        final BoothDataProvider boothDataProvider = new BoothDataProvider(context);
        // A new provider is created on each call, and a null result means no booth has this ID.
        final Booth booth = boothDataProvider.getBoothByID(id);
        if (booth != null) {
            // The route is addressed by the booth's floor plan name and foreign ID rather than by
            // the ID passed in.
            final Intent mapIntent = MapIntentFactory.
                    buildRouteToBroadcastIntent(
                            context,
                            booth.getFloorplanName(),
                            booth.getForeignID());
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
