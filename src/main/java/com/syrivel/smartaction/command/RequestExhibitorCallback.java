/*
 * Broadcasts a go-to-page intent for the callback-request page, with the exhibitor ID as its
 * parameter.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

public class RequestExhibitorCallback implements SmartAction {

    private final String exhibitorID;


    public RequestExhibitorCallback(final String exhibitorID) {

        this.exhibitorID = exhibitorID;
    }


    @Override
    public void execute(final Context context) {

        execute(context, Bundle.EMPTY);
    }


    @Override
    public void execute(final Context context, final Bundle bundle) {

        // This uses the non-sticky page intent, and the bundle is not added to it, so any extras
        // passed by the caller are dropped.
        final Intent intent = NavigationIntentFactory
                .buildGoToPageIntent(context, "requestcallback", exhibitorID);
        context.sendBroadcast(intent);
    }

}
