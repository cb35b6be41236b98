package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * One link of the navigation chain: it handles the intents whose action it accepts and hands the
 * others to the next link.
 */
public abstract class AbstractIntentConsumer {

    private AbstractIntentConsumer next;

    /**
     * Links the consumer that gets the intents this one does not accept.
     *
     * @return the next consumer, so links can be chained
     */
    public AbstractIntentConsumer setNext(AbstractIntentConsumer next) {
        this.next = next;
        return next;
    }

    /**
     * Handles the intent here when the action is accepted, else passes it down the chain. An
     * intent that no link accepts is dropped.
     */
    public void consume(Context context, Intent intent) {
        if (canConsumeAction(intent.getAction(), intent)) {
            doConsume(context, intent);
        } else if (next != null) {
            next.consume(context, intent);
        } else {
            Log.w(AbstractIntentConsumer.class.getSimpleName(), "No consumer for action " + intent.getAction());
        }
    }

    protected abstract boolean canConsumeAction(String action, Intent intent);

    protected abstract void doConsume(Context context, Intent intent);
}
