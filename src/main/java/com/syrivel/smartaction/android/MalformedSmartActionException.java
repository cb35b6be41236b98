/*
 * Unchecked exception that keeps the offending Intent and builds its message on each call from
 * that intent's extras rather than from a stored string.
 */
package com.syrivel.smartaction.android;

import android.content.Intent;
import android.os.Bundle;

public class MalformedSmartActionException extends RuntimeException {
	private final Intent intent;

	public MalformedSmartActionException(Intent aIntent) {
		intent = aIntent;
	}
	@Override
	public String getMessage() {
		Bundle extras = intent.getExtras();
		StringBuilder buff = new StringBuilder();
		if (extras != null) {
			for (String key : extras.keySet()) {
				// Each extra becomes one bracketed pair, so extras a=1 and b="x" give "[a : 1][b :
				// x]" in key-set order; an intent without extras gives an empty message.
				buff.append("[").append(key).append(" : ").append(extras.get(key)).append("]");
			}
		}
		return buff.toString();
	}
	
}
