/*
 * Delegates to OpenPageWithStringParameter and passes the stored smart-action type as its page ID,
 * so the type names the destination page.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;

class OpenPageWithParameter implements SmartAction {

    private final String parameterValue;

    private final String smartActionType;


    OpenPageWithParameter(String sType, String parameterValue) {

        smartActionType = sType;
        this.parameterValue = parameterValue;
    }


    @Override
    public void execute(Context context) {

        execute(context, Bundle.EMPTY);
    }


    @Override
    public void execute(Context context, Bundle extras) {

        // A new delegate is built on each call, and the extras are handed to it unchanged.
        final OpenPageWithStringParameter openPage =
                new OpenPageWithStringParameter(smartActionType, parameterValue);

        openPage.execute(context, extras);

    }
}
