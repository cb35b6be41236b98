/*
 * Broadcasts a sticky go-to-page intent for the given page ID with a single string parameter, and
 * adds the caller's extras to it.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

class OpenPageWithStringParameter implements SmartAction {

    private final String pageID;

    private final String parameterValue;


    OpenPageWithStringParameter(String pageID, String parameterValue) {

        this.pageID = pageID;
        this.parameterValue = parameterValue;
    }


    @Override
    public void execute(Context context) {

        execute(context, Bundle.EMPTY);
    }


    @Override
    public void execute(final Context context, final Bundle extras) {

        final Intent intent = NavigationIntentFactory
                .buildStickyGoToPageIntent(context, pageID, parameterValue);
        // putExtras runs after the factory builds the intent, so an extra with the same key as one
        // the factory set replaces it.
        intent.putExtras(extras);
        context.sendBroadcast(intent);

    }
}
