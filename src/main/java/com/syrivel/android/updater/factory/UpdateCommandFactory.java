/*
 * Creates the database and file update commands and wraps any command with a listener through the
 * observer decorator. Each call returns a new instance, and the factory holds no state.
 */
package com.syrivel.android.updater.factory;

import com.syrivel.android.updater.command.listener.CommandListener;
import com.syrivel.android.updater.command.update.CommandObserverDecorator;
import com.syrivel.android.updater.command.update.UpdateCommand;
import com.syrivel.android.updater.command.update.UpdateDatabaseCommand;
import com.syrivel.android.updater.command.update.UpdateFilesCommand;

public class UpdateCommandFactory {

	public UpdateCommand createUpdateDatabaseCommand () {
		return new UpdateDatabaseCommand();
	}

	public UpdateCommand createUpdateFilesCommand () {
		return new UpdateFilesCommand();
	}

	/**
	 * The result is itself an UpdateCommand, so decorators can be nested to attach several
	 * listeners to one command.
	 */
	public UpdateCommand createCommandObserverDecorator (UpdateCommand decoratedCommand, CommandListener listener) {
		return new CommandObserverDecorator(decoratedCommand, listener);
	}
}
