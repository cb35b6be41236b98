/*
 * Starts a web-view activity for the stored URL and adds the caller's extras, or shows a long
 * toast when the URL is null or empty. The no-extras overload passes Bundle.EMPTY.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.common.util.StringUtil;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Opens a URL in the in-app web view.
 */
public class OpenURLWithAuthentication implements SmartAction {

    private final String targetUrl;

    public OpenURLWithAuthentication(final String targetUrl) {

        this.targetUrl = targetUrl;
    }


    @Override
    public void execute(final Context context) {

        execute(context, Bundle.EMPTY);
    }


    @Override
    public void execute(final Context context, final Bundle extras) {

        if (StringUtil.isNotNullAndNotEmpty(targetUrl)) {
            final Intent intent = NavigationIntentFactory.
                    buildOpenWebViewIntent(context, targetUrl);
            intent.putExtras(extras);
            // Unlike the chat action, which broadcasts, this starts the activity directly from the
            // given context.
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "URL is not valid", Toast.LENGTH_LONG).show();
        }

    }

}
