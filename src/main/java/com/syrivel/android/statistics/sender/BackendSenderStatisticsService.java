/*
 * Reads queued statistic events from the local database, serializes them to JSON and posts them to
 * the backend stat report service. The events are erased only after the report call returns. The
 * static recordsToProcess links consecutive runs: a successful run lifts the limit, and a failed
 * run shrinks the next batch through setRecordsToProcessNextTime. IntentService handles the
 * intents one at a time on its worker thread.
 */
package com.syrivel.android.statistics.sender;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.syrivel.android.statistics.StatisticEvent;
import com.syrivel.android.statistics.provider.DatabaseStatisticEventProvider;
import com.syrivel.android.statistics.provider.StatisticsDataProvider;
import com.syrivel.android.statistics.provider.StatisticsDataProviderFactory;
import com.syrivel.android.statistics.provider.StatisticsPreferences;
import com.syrivel.atouch.infrastructure.webservice.WebServiceFactory;
import com.syrivel.webservice.api.service.StatReportService;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class BackendSenderStatisticsService extends IntentService {
	/**
	 * The JSON goes to the backend prefixed with this field name, as data=<json>.
	 */
	private static final String PARAM_DATA = "data=";
	/**
	 * Batch size for the next run, where -1 means no limit. Static, because each alarm creates
	 * the service anew and the run after a failure must still send fewer.
	 */
	private static int recordsToProcess = DatabaseStatisticEventProvider.ALL_RECORDS;
	
	public BackendSenderStatisticsService() {
		super("BackendSenderStatisticsService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// The intent's contents are not read, so any start of the service triggers a send.
		StatisticsDataProvider database = StatisticsDataProviderFactory.getStatDatabase(getApplicationContext());

		DatabaseStatisticEventProvider eventData = new DatabaseStatisticEventProvider(getApplicationContext(), database);
		sendStatsToBackend(eventData);

	}

	private void sendStatsToBackend(DatabaseStatisticEventProvider eventData) {
		List<StatisticEvent> eventList = eventData.getEvents(recordsToProcess);
		int eventsInQueue = eventList.size();
		// With an empty queue there is no serialization and no network call, and recordsToProcess
		// stays unchanged.
		if (eventsInQueue > 0) {
			ByteArrayOutputStream outputData = null;
			try {
				outputData = new ByteArrayOutputStream();

				JSONStatisticEventSerializer statisticEventSerializer = new JSONStatisticEventSerializer(new StatisticsPreferences(
						getApplicationContext()));
				statisticEventSerializer.serialize(eventList, outputData);
				StatReportService statSenderService = new WebServiceFactory().newStatReportService();
				// The serialized bytes are decoded as UTF-8 to build the request string.
				statSenderService.reportStats(PARAM_DATA + outputData.toString("UTF-8"));

				// Erasing comes only after reportStats returns without throwing, so on any failure
				// the events stay for a later run. Erasing first would lose them whenever the call
				// fails.
				eventData.erase(eventsInQueue);

				setRecordsToProcessNextTime(DatabaseStatisticEventProvider.ALL_RECORDS);

			} catch (OutOfMemoryError e) {
				// An OutOfMemoryError while building a large payload is caught so that the next
				// run tries a smaller batch. If a batch of 500 fails, the next run asks for 500 /
				// DIVIDER events, raised to MIN_SAFE_COUNT if that is smaller.
				setRecordsToProcessNextTime(eventsInQueue);
				Log.d(getClass().getSimpleName(), "Stat events in queue: " + Integer.toString(eventsInQueue) + ". "
						+ e.getMessage());

			} catch (Exception err) {
				// Network, JSON and other failures are handled the same way: the events are kept
				// and the batch is shrunk.
				setRecordsToProcessNextTime(eventsInQueue);
				Log.d(getClass().getSimpleName(), "Stat events in queue: " + Integer.toString(eventsInQueue) + ". "
						+ err.getMessage());

			} finally {
				IOUtils.closeQuietly(outputData);
			}
		}

	}

	// -1 means no limit; after a failure the next batch is a tenth of the failed one, at least 20
	private void setRecordsToProcessNextTime(int eventsInQueue) {
		// Only the success path passes ALL_RECORDS. List sizes are never negative, so failure
		// calls always take the else branch.
		if (eventsInQueue == DatabaseStatisticEventProvider.ALL_RECORDS) {
			recordsToProcess = DatabaseStatisticEventProvider.ALL_RECORDS;
		} else {
			recordsToProcess = eventsInQueue / DatabaseStatisticEventProvider.DIVIDER;
			// Because of this floor, a failed batch smaller than MIN_SAFE_COUNT is followed by a
			// larger one. For example, with 5 failed events, 5 / DIVIDER is raised to
			// MIN_SAFE_COUNT.
			if (recordsToProcess < DatabaseStatisticEventProvider.MIN_SAFE_COUNT) {
				recordsToProcess = DatabaseStatisticEventProvider.MIN_SAFE_COUNT;
			}
		}
	}

	
}
