/*
 * Answers GO_TO_CHAT by opening the chat screen.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;

import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

public class GotoChatConsumer extends AbstractIntentConsumer {

    @Override
    protected boolean canConsumeAction(String action, Intent intent) {
        return "com.syrivel.android.intent.GO_TO_CHAT".equals(action);
    }

    @Override
    protected void doConsume(Context context, Intent broadcastedIntent) {
        // The targetParameterValue extra is passed as is; a missing extra arrives as null.
        Intent intent = NavigationIntentFactory.buildOpenChatIntent(context, broadcastedIntent.getStringExtra("targetParameterValue"));
        context.startActivity(intent);
    }
}
