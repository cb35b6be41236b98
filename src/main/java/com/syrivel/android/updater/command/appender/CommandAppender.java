package com.syrivel.android.updater.command.appender;

import com.syrivel.android.updater.command.update.UpdateCommand;

import java.util.List;

/**
 * Use to append an update command to
 * a list of command to execute when it applies.
 */
public interface CommandAppender {

	/**
	 * Add the corresponding update command to the
	 * executed command list if it applies.
	 * @param commandsToExecute the command list where a
	 *                                             {@link UpdateCommand} can be added.
	 */
	void appendTo(List<UpdateCommand> commandsToExecute);
}
