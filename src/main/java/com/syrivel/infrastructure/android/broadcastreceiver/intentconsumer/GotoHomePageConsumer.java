/*
 * Answers GO_TO_HOME by clearing the app's navigation history and then starting the home activity.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;

import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

public class GotoHomePageConsumer extends AbstractIntentConsumer {
    @Override
    protected boolean canConsumeAction(String action, Intent intent) {
        return"com.syrivel.android.intent.GO_TO_HOME".equals(action);
    }

    @Override
    protected void doConsume(Context context, Intent broadcastedIntent) {
        //get home intent to open
        Intent intent = broadcastedIntent.hasExtra("PAGE_KEY") ?
                        NavigationIntentFactory.buildStartHomeActivityIntent(  context,  broadcastedIntent.getStringExtra("PAGE_KEY"), broadcastedIntent.getStringExtra("TAB_ID_KEY")  )  :
                        NavigationIntentFactory.buildStartHomeActivityIntent(context);

        // History is reset before the start, so home begins from an empty navigation history.
        ATouchApplication.asAtouchApp(context).resetNavigationHistory();
        context.startActivity(intent);
    }
}
