/*
 * Plugs database recording into the StatisticsFactory abstraction: each Statistic it creates
 * starts a background service that stores the event once sent.
 */
package com.syrivel.android.statistics.saver;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.statistic.Statistic;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticsFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public class DatabaseWriterStatisticsFactory implements StatisticsFactory {

	@Override
	public Statistic createStatistic(Context context, EventStatType eventType, String eventFrom, String... parameters) {
		// The parameters pass through unchanged, and the launcher keeps only the first two.
		return new DatabaseWriterStatisticsServiceLauncher(context, eventType, eventFrom, parameters);
	}
}
