/*
 * Receives intents started by DatabaseWriterStatisticsServiceLauncher, turns their extras into a
 * StatisticEvent and pushes it through DatabaseStatisticEventProvider into the statistics
 * database. Each event joins per-call values from the intent with per-install values read from
 * StatisticsPreferences when the intent is handled. The formatter and preferences are set in
 * onCreate, which the IntentService lifecycle runs before any onHandleIntent, so
 * buildEventFromIntent must only be called after that.
 */
package com.syrivel.android.statistics.saver;

import android.app.IntentService;
import android.content.Intent;

import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.android.statistics.StatisticEvent;
import com.syrivel.android.statistics.provider.DatabaseStatisticEventProvider;
import com.syrivel.android.statistics.provider.StatisticsDataProvider;
import com.syrivel.android.statistics.provider.StatisticsDataProviderFactory;
import com.syrivel.android.statistics.provider.StatisticsPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DatabaseWriterStatisticsService extends IntentService {

	private SimpleDateFormat formatter;
	private StatisticsPreferences prefs;
	/**
	 * These extra keys are shared with the launcher, which writes them, so both sides must use
	 * these same constants.
	 */
	public static final String PARAM_STAT_ACTION = "stat_action";
	public static final String PARAM_STAT_ACTION_PARAM_1 = "stat_action_parameter_1";
	public static final String PARAM_STAT_ACTION_PARAM_2 = "stat_action_parameter_2";
	public static final String PARAM_STAT_ACTION_FROM = "stat_action_from";
	

	public DatabaseWriterStatisticsService() {
		// IntentService uses this name for its worker thread.
		super("DatabaseWriterStatisticsService");

	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		this.prefs = new StatisticsPreferences(getApplicationContext());
		formatter = SimpleDateFormatCache.getSQLDateFormat();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent carries no event, so nothing is written.
		if(intent != null){
			// A fresh provider is built for every intent, and nothing is kept between intents.
			StatisticsDataProvider database = StatisticsDataProviderFactory.getStatDatabase(getApplicationContext());
			DatabaseStatisticEventProvider eventData = new DatabaseStatisticEventProvider(getApplicationContext(), database);
			eventData.pushEvent(buildEventFromIntent(intent));
		}
	}

	public StatisticEvent buildEventFromIntent(Intent intent) {
		StatisticEvent event = new StatisticEvent();
		
		event.setAction(intent.getStringExtra(PARAM_STAT_ACTION));
		event.setActionParameter1(intent.getStringExtra(PARAM_STAT_ACTION_PARAM_1));
		event.setActionParameter2(intent.getStringExtra(PARAM_STAT_ACTION_PARAM_2));
		event.setActionFrom(intent.getStringExtra(PARAM_STAT_ACTION_FROM));
		// The time is taken when the service handles the intent, not when send() was called, so
		// queued intents get later stamps.
		event.setEventTime(formatter.format(Calendar.getInstance().getTime()));
		// Session, version, locale and user values also reflect the preferences at handling time.
		event.setInternetAccessType(prefs.getInternetAccessType());
		event.setApplicationVersion(prefs.getApplicationVersionName());
		event.setApplicationVersionNumber(prefs.getApplicationVersionCode());
		event.setLocale(prefs.getUserLocale());
		event.setSessionId(prefs.getSessionId());
		event.setDeviceOsVersion(prefs.getDeviceOs());
		event.setUserId(prefs.getUserId());		
		
		return event;
	}

}
