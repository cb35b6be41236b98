/*
 * Logs a start message, then either the milliseconds elapsed since that start or the error with
 * its throwable. Each instance holds one start time, so overlapping runs on one listener would
 * overwrite it.
 */
package com.syrivel.android.updater.command.listener;

import com.syrivel.common.log.Logger;

/**
 * Logs the execution of an update command
 * along with its duration.
 */
public class TimedLoggerListener implements CommandListener {
	private long startTime;
	private Logger logger;

	public TimedLoggerListener(Logger logger) {
		this.logger = logger;
	}

	@Override
	public void beforeCommandExecute() {
		startTime = System.currentTimeMillis();
		logger.debug("Applying update command starting.");
	}

	@Override
	public void onSuccessfullyExecuted() {
		long endTime = System.currentTimeMillis();
		logger.debug("Applying update command done in " + (endTime - startTime) + " ms.");
	}

	@Override
	public void onError(Throwable throwable) {
		logger.error("Error while executing update command.", throwable);
	}
}
