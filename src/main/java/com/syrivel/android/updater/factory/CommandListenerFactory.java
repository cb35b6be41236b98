/*
 * Builds the listeners attached to update commands: a timed logger around a given logger, and a
 * database statistics sender that uses the context given when the factory was built.
 */
package com.syrivel.android.updater.factory;

import android.content.Context;

import com.syrivel.android.updater.command.listener.CommandListener;
import com.syrivel.android.updater.command.listener.DatabaseStatSenderListener;
import com.syrivel.android.updater.command.listener.TimedLoggerListener;
import com.syrivel.common.log.Logger;

public class CommandListenerFactory {

	/**
	 * Held so each database statistics sender gets the same context.
	 */
	private Context context;

	public CommandListenerFactory (Context context) {
		this.context = context;
	}

	public CommandListener createTimedLoggerListener (Logger logger) {
		return new TimedLoggerListener(logger);
	}

	public CommandListener createDatabaseStatSenderListener () {
		return new DatabaseStatSenderListener(this.context);
	}
}
