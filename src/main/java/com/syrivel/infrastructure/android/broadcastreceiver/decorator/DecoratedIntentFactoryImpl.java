/*
 * Ties every activity intent built through this factory to the decorated intent given at
 * construction.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.decorator;

import android.content.Intent;

import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.ActivityDecoratedIntent;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * Builds decorated intents that replace the one given at construction.
 */
public class DecoratedIntentFactoryImpl implements DecoratedIntentFactory {

    private final DecoratedIntent decoratedIntent;

    public DecoratedIntentFactoryImpl(DecoratedIntent decoratedIntent) {
        this.decoratedIntent = decoratedIntent;
    }

    @Override
    public DecoratedIntent createActivityIntent(Intent activityIntent) {
        // Each call builds a new ActivityDecoratedIntent around the given activity intent and the
        // decorated intent held since construction.
        return new ActivityDecoratedIntent(activityIntent, decoratedIntent);
    }
}
