/*
 * Builds the interval timer that spaces out updater runs. The minimum gap in milliseconds comes
 * from an integer resource, and the timer's state is kept in shared preferences under a fixed key.
 */
package com.syrivel.android.updater.factory;

import android.content.Context;

import com.syrivel.android.common.timer.IntervalTimer;
import com.syrivel.android.updater.R;
import com.syrivel.atouch.infrastructure.android.timer.TimerFactory;

public class UpdateTimerFactory {
	/**
	 * Every timer made here uses this one key.
	 */
	private static final String UPDATE_TIMER_PREF_KEY = "com.syrivel.updater.infrastructure.interceptor.UpdaterIntentDecorator.UPDATE_TIMER_PREF_KEY";

	public static IntervalTimer createUpdaterTimer (Context applicationContext) {
		int minTimeBetweenUpdate = applicationContext.getResources().getInteger(R.integer.minTimeMillisecondBetweenUpdater);
		return TimerFactory.createSharedPrefTimer(applicationContext, UPDATE_TIMER_PREF_KEY, minTimeBetweenUpdate);
	}
}
