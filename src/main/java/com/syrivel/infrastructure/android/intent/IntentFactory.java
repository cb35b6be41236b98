package com.syrivel.infrastructure.android.intent;

import android.content.Context;
import android.content.Intent;

import com.syrivel.infrastructure.android.activity.CloseMessageActivity;

/**
 * Builders for application-level intents.
 */
public class IntentFactory {

    private IntentFactory() {
    }

    /**
     * Opens the timed error screen showing the given message, in a task of its own.
     *
     * @param messageResId string resource id of the message
     */
    public static Intent buildCloseApplicationMessage(Context context, int messageResId) {
        Intent intent = new Intent(context, CloseMessageActivity.class);
        intent.putExtra(CloseMessageActivity.ERROR_MESSAGE_ID, messageResId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
