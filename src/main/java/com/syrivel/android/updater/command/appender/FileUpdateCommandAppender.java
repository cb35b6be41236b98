/*
 * Adds the file-update command to the list only when the download folder holds at least one entry.
 * The command is wrapped in an observer decorator whose listener logs its timing. Unlike the
 * database appender, no statistics listener is attached, so the logging observer is the only
 * wrapper.
 */
package com.syrivel.android.updater.command.appender;

import android.content.Context;

import com.syrivel.android.common.log.factory.LoggerFactory;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.android.updater.command.listener.CommandListener;
import com.syrivel.android.updater.command.update.UpdateCommand;
import com.syrivel.android.updater.factory.CommandListenerFactory;
import com.syrivel.android.updater.factory.UpdateCommandFactory;

import java.io.File;
import java.util.List;

/**
 * As defined by {@link CommandAppender} behaviour,
 * this appender appends the file update command.
 */
public class FileUpdateCommandAppender implements CommandAppender {

	private UpdateCommandFactory commandFactory;
	private Context context;
	private CommandListenerFactory listenerFactory;
	private LoggerFactory loggerFactory;

	public FileUpdateCommandAppender(UpdateCommandFactory commandFactory, Context context, CommandListenerFactory listenerFactory, LoggerFactory loggerFactory) {
		this.commandFactory = commandFactory;
		this.context = context;
		this.listenerFactory = listenerFactory;
		this.loggerFactory = loggerFactory;
	}

	@Override
	public void appendTo(List<UpdateCommand> commandsToExecute) {
		File updateFolder = new File(FileUtils.getDownloadFolderPath(context));
		// listFiles() returns null when the folder does not exist
		File[] updateFiles = updateFolder.listFiles();
		// A missing folder (listFiles gives null) and an empty folder both skip the command.
		// listFiles also counts subfolders, so a folder holding only a subfolder still queues it.
		if (updateFiles != null && updateFiles.length > 0) {
			UpdateCommand command = commandFactory.createUpdateFilesCommand();
			// The logger is requested for the bare command before it is wrapped, as the database
			// appender also does.
			CommandListener listener = listenerFactory.createTimedLoggerListener(loggerFactory.createLoggerFor(command));
			UpdateCommand loggedUpdateCommand = commandFactory.createCommandObserverDecorator(command, listener);
			commandsToExecute.add(loggedUpdateCommand);
		}
	}
}
