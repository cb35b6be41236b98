/*
 * Smart action that starts ShowSettingsActivity and passes its extras along; the one-argument form
 * passes Bundle.EMPTY.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.smartaction.android.ShowSettingsActivity;

/**
 * Opens the application settings screen.
 */
class OpenShowSettings implements SmartAction {

    @Override
    public void execute(final Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(final Context context, final Bundle extras) {
        final Intent intent = new Intent(context, ShowSettingsActivity.class);
        // NEW_TASK lets a context that is not an activity, such as a receiver's, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(extras);
        context.startActivity(intent);
    }
}
