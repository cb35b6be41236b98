package com.syrivel.android.updater.command.appender;

import android.content.Context;

import com.syrivel.android.common.log.factory.LoggerFactory;
import com.syrivel.android.updater.command.download.DatabaseDownloadCommand;
import com.syrivel.android.updater.command.listener.CommandListener;
import com.syrivel.android.updater.command.update.UpdateCommand;
import com.syrivel.android.updater.factory.CommandListenerFactory;
import com.syrivel.android.updater.factory.UpdateCommandFactory;

import java.io.File;
import java.util.List;

/**
 * As defined by {@link CommandAppender} behaviour,
 * this appender appends the database update command.
 */
public class DatabaseCommandAppender implements CommandAppender {

	/**
	 * Only the outermost decorator gets added, so the stat and log listeners both see the same
	 * run.
	 */
	private UpdateCommandFactory commandFactory;
	private Context context;
	private CommandListenerFactory listenerFactory;
	private LoggerFactory loggerFactory;


	public DatabaseCommandAppender(UpdateCommandFactory commandFactory, Context context, CommandListenerFactory listenerFactory, LoggerFactory loggerFactory) {
		this.commandFactory = commandFactory;
		this.context = context;
		this.listenerFactory = listenerFactory;
		this.loggerFactory = loggerFactory;
	}

	@Override
	public void appendTo(List<UpdateCommand> commandsToExecute) {
		// The check runs at append time, so the command is queued only if the SQL file for the
		// current revision is already on disk.
		if (canBeApplyOn(context)) {
			UpdateCommand updateDatabaseCommand = commandFactory.createUpdateDatabaseCommand();
			UpdateCommand statSenderCommand = commandFactory.createCommandObserverDecorator(updateDatabaseCommand, listenerFactory.createDatabaseStatSenderListener());
			// The logger is created for the undecorated update command, not for either wrapper.
			CommandListener timedLoggerListener = listenerFactory.createTimedLoggerListener(loggerFactory.createLoggerFor(updateDatabaseCommand));
			// The timed logger wraps the stat sender, which wraps the database update command.
			UpdateCommand loggerCommand = commandFactory.createCommandObserverDecorator(statSenderCommand, timedLoggerListener);
			commandsToExecute.add(loggerCommand);
		}
	}

	/**
	 * Whether to append database update command to the
	 * list of command to execute. In this case,
	 * if the updates SQL file of the current database revision
	 * exists in the application files directory.
	 * @param context the context used to locate the updates file.
	 * @return true if the database update command should be executed,
	 * false otherwise.
	 */
	public boolean canBeApplyOn(Context context) {
		// The file name embeds the current revision id, so a file downloaded for another revision
		// does not count.
		File databaseRevisionFile = DatabaseDownloadCommand.getDatabaseRevisionFile(context);
		return databaseRevisionFile.exists();
	}
}
