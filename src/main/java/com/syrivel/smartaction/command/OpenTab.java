/*
 * Splits a colon-separated parameter into page, tab and child-tab IDs and broadcasts a navigation
 * intent for them, carrying the caller's extras.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

public class OpenTab implements SmartAction {

    private final String parameter;

    public OpenTab(final String parameter) {

        this.parameter = parameter;
    }

    @Override
    public void execute(final Context context) {

        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(final Context context, final Bundle extras) {

        // "home:news" gives pageID "home", tabID "news" and an empty childTabID, and parts after
        // the third are ignored. A null parameter throws NullPointerException here.
        final String[] splitParameters = parameter.split(":");
        final String pageID = splitParameters.length > 0 ? splitParameters[0] : "";
        final String tabID = splitParameters.length > 1 ? splitParameters[1] : "";
        final String childTabID = splitParameters.length > 2 ? splitParameters[2] : "";

        final Intent intent = NavigationIntentFactory.buildGoToPageAndTabIntent(context, pageID, tabID, childTabID);
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }
}
