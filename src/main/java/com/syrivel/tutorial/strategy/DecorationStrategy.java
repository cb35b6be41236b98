package com.syrivel.tutorial.strategy;

import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * Returns the intent to process in place of the decorated one, or the decorated one itself.
 */
interface DecorationStrategy {

    DecoratedIntent apply();
}
