/*
 * Stores the download state in shared preferences as the enum constant's name under one fixed key,
 * and reads it back from there.
 */
package com.syrivel.android.updater.provider;

import android.content.Context;

import com.syrivel.android.core.settings.SharedPreferencesService;
import com.syrivel.android.updater.DownloadState;

public class SharedPrefDownloadStateProvider {

	private static final String DEFAULT_SHARED_PREF_KEY = "com.syrivel.update.infrastructure.SharedPrefDownloadStateProvider";
	private String sharePrefKey;
	private Context context;

	public SharedPrefDownloadStateProvider (Context context) {
		this.context = context;
		this.sharePrefKey = DEFAULT_SHARED_PREF_KEY;
	}

	public DownloadState pullCurrentState () {
		String stateStringValue = SharedPreferencesService.getString(context, sharePrefKey);
		// IDLE is passed as the default to DownloadState's own two-argument valueOf.
		return DownloadState.valueOf(stateStringValue, DownloadState.IDLE);
	}

	public void pushNewState (DownloadState newState) {
		// name() is stored so pullCurrentState can map the text back to the same constant.
		SharedPreferencesService.storePreference(context, sharePrefKey, newState.name());
	}
}
