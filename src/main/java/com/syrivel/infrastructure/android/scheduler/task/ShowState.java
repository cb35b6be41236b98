/*
 * Captures, at construction, a snapshot of launch-time values: whether the update message may be
 * shown, the market version string, the local version code, and an expiration date parsed from
 * string resources. The getters return that snapshot, except isFirstLaunch, which reads the
 * preferences again on each call.
 */
package com.syrivel.infrastructure.android.scheduler.task;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.infrastructure.android.setting.SettingUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ShowState {

	private int versionCode;
	private String marketVersionCodeURL;
	private Date expirationDate;
	private boolean displayVisualUpdateRequestActive;

	private SherpaPreferences prefs;

	/**
	 * prefs must be assigned first because setupInitialValues reads it.
	 */
	public ShowState(Context context, SherpaPreferences prefs) {
		this.prefs = prefs;

		setExpirationDate(context);
		setupInitialValues(context);
	}

	private void setupInitialValues(Context context) {
		displayVisualUpdateRequestActive = prefs.isUpdateMessageDisplayable();
		marketVersionCodeURL = context.getString(R.string.market_version_code);
		versionCode = SettingUtil.getVersionCode(context);
	}

	private void setExpirationDate(Context context) {
		final String expirationDateStr = context.getString(R.string.expiration_date);
		final String expirationFormat = context.getString(R.string.expiration_format);

		// When either resource is null or empty, the date becomes twice the current epoch
		// milliseconds, a point far in the future.
		if (!StringUtils.isAllStringNotNullAndNotEmpty(expirationDateStr, expirationFormat)) {
			expirationDate = new Date(System.currentTimeMillis() * 2);
			return;
		}

		try {
			SimpleDateFormat formatter = SimpleDateFormatCache.getSimpleDateFormat(expirationFormat, Locale.US);
			expirationDate = formatter.parse(expirationDateStr);
		} catch (Exception e) {
			Logger.getLogger().w(getClass(), "Unable to evaluate application's expiration date");
		}

	}

	public boolean isDisplayVisualUpdateRequestActive() {
		return displayVisualUpdateRequestActive;
	}

	public boolean isFirstLaunch() {
		return prefs.notApplicationLoaderActivityFinished();
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public String getMarketVersionCodeURL() {
		return marketVersionCodeURL;
	}

	public int getVersionCode() {
		return versionCode;
	}

}
