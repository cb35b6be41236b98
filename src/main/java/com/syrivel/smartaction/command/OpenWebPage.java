package com.syrivel.smartaction.command;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.view.Toaster;

/**
 * Opens the URL in whatever app handles it, normally the browser.
 */
class OpenWebPage implements SmartAction {

    private final Uri url;

    public OpenWebPage(final Uri url) {
        this.url = url;
    }

    @Override
    public void execute(final Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(final Context context, final Bundle extras) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, url);
        // The context may be a receiver's, which has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(extras);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toaster.newFailedMessage(context, e.getMessage()).show();
        }
    }
}
