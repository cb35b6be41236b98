package com.syrivel.infrastructure.android.broadcastreceiver.decorator;

import android.content.Intent;

import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * Builds the decorated intents that replace a navigation intent.
 */
public interface DecoratedIntentFactory {

    /**
     * A decorated intent that starts the given activity when processed. It keeps the original
     * navigation intent, so later decorators still see its extras.
     */
    DecoratedIntent createActivityIntent(Intent activityIntent);
}
