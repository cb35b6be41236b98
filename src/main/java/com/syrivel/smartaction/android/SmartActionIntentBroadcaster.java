/*
 * Turns an incoming Intent into a SmartAction and runs it at once. The intent's data URI, as a
 * string, goes to a SmartActionResolver built over a new plugin factory, and the resolved action
 * executes with the same Context. An intent with no data throws MalformedSmartActionException
 * instead.
 */
package com.syrivel.smartaction.android;

import android.content.Context;
import android.content.Intent;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionFactory;
import com.syrivel.atouch.infrastructure.runtime.PluginAbstractFactory;
import com.syrivel.smartaction.SmartActionResolver;

class SmartActionIntentBroadcaster {

	void sendBroadCast(Context contactOriginator, Intent intent) {
		SmartAction smartAction = resolveSmartActionFromIntent(contactOriginator, intent);
		smartAction.execute(contactOriginator);
	}

	private SmartAction resolveSmartActionFromIntent(final Context contactOriginator, final Intent intent) {
		// A new factory and resolver are built on every call, so nothing is kept between
		// broadcasts.
		SmartActionFactory smartActionFactory = PluginAbstractFactory.newSmartActionFactory();
		SmartActionResolver resolver = new SmartActionResolver(smartActionFactory);
		
		if (intent.getData() == null) {
			throw new MalformedSmartActionException(intent);
		} else {
			String uri = intent.getData().toString();
			return resolver.resolve(contactOriginator, uri);
		}
	}
}
