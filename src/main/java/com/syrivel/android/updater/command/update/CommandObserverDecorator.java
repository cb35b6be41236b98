/*
 * Wraps another update command so a listener hears when it starts, when it finishes and when it
 * throws, and passes on whatever the wrapped command throws.
 */
package com.syrivel.android.updater.command.update;

import android.content.Context;

import com.syrivel.android.updater.command.listener.CommandListener;

public class CommandObserverDecorator implements UpdateCommand {
	private UpdateCommand decoratedCommand;
	private CommandListener listener;

	public CommandObserverDecorator (UpdateCommand decoratedCommand,
																	 CommandListener listener) {
		this.decoratedCommand = decoratedCommand;
		this.listener = listener;
	}

	@Override public void execute (Context context) throws Throwable {
		try {
			listener.beforeCommandExecute();
			decoratedCommand.execute(context);
			listener.onSuccessfullyExecuted();
		}
		catch (Throwable throwable) {
			// The listener calls also sit inside the try, so an exception from
			// beforeCommandExecute or onSuccessfullyExecuted likewise reaches onError and is
			// rethrown.
			listener.onError(throwable);
			throw throwable;
		}
	}
}
