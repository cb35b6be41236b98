package com.syrivel.android.updater.command.download;

/**
 * Use to retrieve some assets from remote repository.
 */
public interface DownloadCommand {

	/**
	 * Implementations wrap checked failures in RuntimeException.
	 */
	void execute();
}
