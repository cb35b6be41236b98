package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionURLParser;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.smartaction.R;

class OpenPage implements SmartAction {

    private final String pageID;


    OpenPage(final String pageID) {

        this.pageID = pageID;
    }


    @Override
    public void execute(final Context context) {

        execute(context, Bundle.EMPTY);
    }


    @Override
    public void execute(final Context context, final Bundle extras) {

        // Creating a new bundle if the null one is passed
        // That's necessary since following code would otherwise lead to exception
        final Bundle nonNullExtras = (extras == null) ? new Bundle() : extras;

        // pageID is a smart-action URL. Its name is the destination page, and its optional "tabid"
        // parameter picks a tab.
        final SmartActionURLParser.SmartActionURL smartActionURL = SmartActionURLParser.createSmartActionURL(pageID);
        final String destinationPageId = smartActionURL.getSmartActionName();
        final String tabId = smartActionURL.getParams().getOptional().get("tabid");

        // We open the page if the user is not on it, or if the tabId field
        // contains a non-null and non-empty string.
        final String currentPageId = ATouchApplication.asAtouchApp(context).getCurrentPageId();
        // The main page is opened through GoToHome rather than a page-tab broadcast, and both
        // paths get the same non-null extras.
        final boolean isHomeAction = destinationPageId.equals(context.getString(R.string.main_page_id));
        // When the destination is the current page and no tab ID is given, nothing is sent.
        if (!destinationPageId.equals(currentPageId) || StringUtils.isNotNullAndNotEmpty(tabId)) {
            if (isHomeAction) {
                final SmartAction goToHomeAction = new GoToHome(destinationPageId, tabId);
                goToHomeAction.execute(context, nonNullExtras);
            } else {
                final Intent intent = NavigationIntentFactory.buildGoToPageTabIntent(context, destinationPageId, tabId);
                intent.putExtras(nonNullExtras);
                context.sendBroadcast(intent);
            }
        }
    }
}
