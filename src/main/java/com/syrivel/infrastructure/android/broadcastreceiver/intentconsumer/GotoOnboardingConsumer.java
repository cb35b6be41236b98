/*
 * Answers GO_TO_ONBOARDING by starting the onboarding activity.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;

import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

public class GotoOnboardingConsumer extends AbstractIntentConsumer {

    @Override
    protected boolean canConsumeAction(String action, Intent intent) {
        return "com.syrivel.android.intent.GO_TO_ONBOARDING".equals(action);
    }

    @Override
    protected void doConsume(Context context, Intent broadcastIntent) {
        // No extras are read from the broadcast; the intent is built from the context alone.
        Intent intent = NavigationIntentFactory.buildStartOnboardingActivityIntent(context);
        context.startActivity(intent);
    }

}
