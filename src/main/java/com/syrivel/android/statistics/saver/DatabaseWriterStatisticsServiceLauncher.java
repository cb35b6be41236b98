/*
 * Captures one statistic's type, origin and up to two parameters when created. On send() it packs
 * them into an intent that starts DatabaseWriterStatisticsService, so the storing runs on that
 * service's worker thread rather than the caller's.
 */
package com.syrivel.android.statistics.saver;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.statistic.Statistic;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public class DatabaseWriterStatisticsServiceLauncher implements Statistic {

	private final Context context;
	private final EventStatType eventType;
	private final String eventFrom;
	
	private final String param1;
	private final String param2;

	public DatabaseWriterStatisticsServiceLauncher(Context context, EventStatType eventType, String eventFrom, String...parameters) {
		this.context = context;
		this.eventType = eventType;
		this.eventFrom = eventFrom;
		
		// Missing, null or empty parameters become Constants.EMPTY_STRING, so these extras are
		// never null. For example, parameters ("a") give param1 "a" and an empty param2, and any
		// parameter past the second is dropped.
		this.param1 = parameters.length >0 && StringUtils.isNotNullAndNotEmpty(parameters[0])?parameters[0]:Constants.EMPTY_STRING;
		this.param2 = parameters.length > 1 && StringUtils.isNotNullAndNotEmpty(parameters[1])?parameters[1]:Constants.EMPTY_STRING;
				
	}

	@Override
	public void send() {
		Intent intent = new Intent(context, DatabaseWriterStatisticsService.class);
		// The action extra holds eventType.getType() rather than the enum itself.
		intent.putExtra(DatabaseWriterStatisticsService.PARAM_STAT_ACTION, eventType.getType());
		intent.putExtra(DatabaseWriterStatisticsService.PARAM_STAT_ACTION_FROM, eventFrom);
		intent.putExtra(DatabaseWriterStatisticsService.PARAM_STAT_ACTION_PARAM_1, param1);
		intent.putExtra(DatabaseWriterStatisticsService.PARAM_STAT_ACTION_PARAM_2, param2);
		// startService returns at once, and the intent is queued for the service's worker thread.
		context.startService(intent);
	}
}
