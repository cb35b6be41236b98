/*
 * Sends statistics events around a database update. Before it runs, an attempt event carries the
 * user's locale; afterwards it sends either a success event with the elapsed milliseconds or a
 * failure event. The start time is kept in the instance, so success timing is meaningful only
 * after beforeCommandExecute on the same listener.
 */
package com.syrivel.android.updater.command.listener;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.service.data.EventStatType;

/**
 * Register stat according to database updater event.
 */
public class DatabaseStatSenderListener implements CommandListener {

	private Context context;
	private long startTime;

	public DatabaseStatSenderListener(Context context) {
		this.context = context;
	}

	@Override
	public void beforeCommandExecute() {
		sendSyncDataAttemptStat(context);
		// The clock starts after the attempt stat is sent, so the time spent sending it is not
		// counted.
		startTime = System.currentTimeMillis();
	}

	@Override
	public void onSuccessfullyExecuted() {
		sendSynDataSuccessStat(context, true, startTime);
	}

	@Override
	public void onError(Throwable throwable) {
		sendSynDataFailureStat(context);
	}

	public void sendSynDataSuccessStat(Context context, boolean databaseExists, long startTime) {
		String origin;
		// onSuccessfullyExecuted passes true, giving origin "Initial update" and the elapsed time
		// as a decimal string such as "1530".
		if (databaseExists) {
			origin = "Initial update";
		} else {
			origin = "Live update";
		}
		long elapsedTime = System.currentTimeMillis() - startTime;
		StatisticSender.send(context, EventStatType.SYNC_DATA_SUCCESS, origin, Long.toString(elapsedTime));
	}

	private static void sendSynDataFailureStat(Context context) {
		StatisticSender.send(context, EventStatType.SYNC_DATA_FAILURE, "DownloadService", "Unable to stage database");
	}

	private void sendSyncDataAttemptStat(Context context) {
		StatisticSender.send(context, EventStatType.SYNC_DATA_ATTEMPT, "DownloadService", LocaleService.getUserCurrentLocaleAsString(context));
	}
}
