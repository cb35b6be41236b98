package com.syrivel.atouch.infrastructure.android.intentdecorator;

import android.content.Context;
import android.content.Intent;

import com.syrivel.infrastructure.android.broadcastreceiver.decorator.DecoratedIntentFactoryImpl;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.IntentDecorator;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Used while the application is not loaded: the intent is replaced by one that starts
 * ApplicationLoaderActivity, carrying the original under the extra
 * DecoratedIntent.class.toString(); the loader processes it once loading is done.
 */
public class ApplicationStartupDecorator implements IntentDecorator {

    @Override
    public DecoratedIntent decorate(DecoratedIntent intent, Context context) {
        Intent loaderIntent = NavigationIntentFactory.buildApplicationLoadIntent(context);
        loaderIntent.putExtra(DecoratedIntent.class.toString(), intent);
        return new DecoratedIntentFactoryImpl(intent).createActivityIntent(loaderIntent);
    }
}
