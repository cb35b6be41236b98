package com.syrivel.infrastructure.android.broadcastreceiver.decorator;

import android.content.Context;

import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * Gets a navigation intent before it is processed, and returns the intent to process instead:
 * the one received, or one that does something first (a tutorial, a location request...) and
 * processes the received one afterwards.
 */
public interface IntentDecorator {

    DecoratedIntent decorate(DecoratedIntent intent, Context context);
}
