/*
 * Downloads the SQL updates for the device database's current revision into a file in the app's
 * files directory, with the file name derived from the revision id. DatabaseCommandAppender calls
 * the same static helper and checks only whether that file exists. Whether this command leaves or
 * removes the file therefore decides if a database update is queued. The download service is built
 * through the web-service facade on every run.
 */
package com.syrivel.android.updater.command.download;

import android.content.Context;

import com.syrivel.android.clientcomponents.http.AndroidHttpClient;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.infrastructure.database.DeviceSQLDatabase;
import com.syrivel.webservice.api.ActivTouchWebServicesFacade;
import com.syrivel.webservice.api.configuration.WebServiceConfiguration;
import com.syrivel.webservice.api.service.DownloadDatabaseUpdateService;
import com.syrivel.webservice.api.service.WebRequestServiceFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

/**
 * A class which aims to connect onto WebServer, to
 * retrieve the database updates SQL file for the current revision.
 */
public class DatabaseDownloadCommand implements DownloadCommand {

	public static final String UPDATES_SQL_FILE_NAME = "updates.%s.sql";
	private Context context;

	public DatabaseDownloadCommand(Context context) {
		this.context = context;
	}

	@Override
	public void execute() {
		try {
			File databaseRevisionFile = getDatabaseRevisionFile(context);
			// Clears any file left from an earlier run before the new one is written.
			databaseRevisionFile.delete();
			downloadDatabaseUpdate();
			// An empty download is removed so the appender's exists() check does not queue a
			// database update with nothing to apply.
			if (databaseRevisionFile.length() == 0) {
				databaseRevisionFile.delete();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The path is the files directory, a separator and the formatted name. For example, revision
	 * id 42 gives a file named updates.42.sql. Because the name follows the revision, files
	 * written for other revisions are not found here.
	 */
	public static File getDatabaseRevisionFile(Context context) {
		String revisionFileName = resolveSQLRevisionFileName(context);
		return new File(context.getFilesDir().getAbsolutePath() + File.separator + revisionFileName);
	}

	private static String resolveSQLRevisionFileName(Context context) {
		String revisionId = resolveCurrentDatabaseRevisionId(context);
		return String.format(UPDATES_SQL_FILE_NAME, revisionId);
	}

	private static String resolveCurrentDatabaseRevisionId(Context context) {
		return new DeviceSQLDatabase(context).resolveRevisionId();
	}

	private void downloadDatabaseUpdate() throws IOException {
		// The revision is read from the database a second time here. It matches the one in the
		// file name as long as the revision does not change between the two reads.
		String revisionId = resolveCurrentDatabaseRevisionId(context);
		// Opening the stream creates or truncates the revision file before any network call is
		// made.
		FileOutputStream revisionsStream = openDatabaseUpdateFileStream();
		try {
			String locale = LocaleService.getUserCurrentLocaleAsString(context);
			DownloadDatabaseUpdateService databaseUpdateService = buildDatabaseUpdateService();
			databaseUpdateService.downloadDatabaseUpdate(revisionsStream, locale, revisionId);
		} finally {
			// Closed whether the download returns normally or throws.
			IOUtils.closeQuietly(revisionsStream);
		}
	}

	private FileOutputStream openDatabaseUpdateFileStream() throws FileNotFoundException {
		return new FileOutputStream(getDatabaseRevisionFile(context));
	}

	private DownloadDatabaseUpdateService buildDatabaseUpdateService() throws IOException {
		ActivTouchWebServicesFacade webServicesFacade = new ActivTouchWebServicesFacade();
		WebServiceConfiguration configuration = webServicesFacade.createWebServiceConfiguration();
		WebRequestServiceFactory requestServiceFactory = webServicesFacade
				.createWebRequestServiceFactory(configuration);
		AndroidHttpClient httpService = new AndroidHttpClient(configuration);
		return requestServiceFactory.createDownloadDatabaseUpdateService(httpService);
	}
}
