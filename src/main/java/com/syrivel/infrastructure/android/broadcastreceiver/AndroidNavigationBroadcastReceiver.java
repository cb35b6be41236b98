/*
 * Handles navigation broadcasts by passing the wrapped intent through a chain of decorators before
 * processing it. On first launch only the startup decorator runs. Otherwise each plugin decorator
 * runs in turn, then every IForceUpdate implementation, and the startup decorator is added if the
 * application is not yet loaded.
 */
package com.syrivel.infrastructure.android.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.intentdecorator.ApplicationStartupDecorator;
import com.syrivel.atouch.infrastructure.android.service.IForceUpdate;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.IntentDecorator;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.ConsumerDecoratedIntent;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

public class AndroidNavigationBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent broadcastedIntent)
    {
        DecoratedIntent intent = new ConsumerDecoratedIntent(broadcastedIntent);
        ATouchApplication aTouchApplication = ATouchApplication.asAtouchApp(context);
		if(isApplicationFirstLaunch(context)){
        	intent = new ApplicationStartupDecorator().decorate(intent, context);
        }else {
	        Iterable<IntentDecorator> allIntentInterceptor = PluginFactory.createAllIntentDecorator();
	        for (IntentDecorator intentDecorator : allIntentInterceptor)
	        {
	            // Each decorator receives the previous one's result, so the order returned by the
	            // factory is the order of wrapping.
	            intent = intentDecorator.decorate(intent, context);
	        }

            PluginFactory.implementationsOf(IForceUpdate.class).each().executeUpdate(context, true);
        }
        // Excluding first launch keeps the startup decorator from being applied twice to the same
        // intent.
        if(aTouchApplication.applicationNotLoaded() && !isApplicationFirstLaunch(context)){
        	intent = new ApplicationStartupDecorator().decorate(intent, context);
        }

        // Processing happens once, on the outermost decorated intent.
        intent.processIntent(context);
    }
    
    private boolean isApplicationFirstLaunch(Context context){
    	// First launch lasts until the application loader activity has recorded that it finished.
    	return SherpaPreferences.open(context).notApplicationLoaderActivityFinished();
    }
}
