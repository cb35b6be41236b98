package com.syrivel.android.updater.command.listener;

/**
 * Receives notification from an executed task.
 */
public interface CommandListener {

	/**
	 * Called before command execution.
	 */
	void beforeCommandExecute();

	/**
	 * Called when command has been successfully executed.
	 */
	void onSuccessfullyExecuted();

	/**
	 * Called when there is error during command execution.
	 *
	 * @param error the command error.
	 */
	void onError(Throwable error);
}
