/*
 * Broadcasts a navigation intent that opens chat at the stored URL and carries the caller's
 * extras; the no-extras overload passes Bundle.EMPTY.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.common.util.StringUtil;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

public class OpenChat implements SmartAction {

    private final String targetUrl;

    public OpenChat(final String targetUrl) {

        this.targetUrl = targetUrl;
    }


    @Override
    public void execute(final Context context) {

        execute(context, Bundle.EMPTY);
    }


    @Override
    public void execute(final Context context, final Bundle extras) {

        // A null or empty URL sends nothing and shows a long toast instead.
        if (StringUtil.isNotNullAndNotEmpty(targetUrl)) {
            final Intent intent = NavigationIntentFactory.
                    buildGoToChatIntent(context, targetUrl);
            intent.putExtras(extras);
            context.sendBroadcast(intent);
        } else {
            Toast.makeText(context, "URL is not valid", Toast.LENGTH_LONG).show();
        }
    }
}
