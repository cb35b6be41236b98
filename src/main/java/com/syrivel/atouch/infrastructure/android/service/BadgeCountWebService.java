/*
 * Fetches a notification count from a web endpoint. The logged user's login and password are
 * composed into the given URL, the reply is fetched with an HTTP GET, and the count is read from
 * its JSON only when its "success" field converts to true. Any exception along the way leaves the
 * result at zero.
 */
package com.syrivel.atouch.infrastructure.android.service;

import android.content.Context;
import android.text.TextUtils;

import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.common.json.JSONUtils;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.infrastructure.android.util.URLUtil;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.math.NumberUtils;

public class BadgeCountWebService
{
	private static final String NOTIFICATION_COUNT = "notificationCount";

	private final Context context;

	public BadgeCountWebService(Context context)
	{
		this.context = context;
	}

	public int getCount(String url)
	{
		int notificationCount = 0;

		try
		{
			String login = LoginService.getLoggedUserLogin(context);
			String pwd = LoginService.getLoggedUserPassword(context);
			String composeURL = URLUtil.composeURL(url, login, pwd);
			String response = HttpUtil.get(composeURL);

			String success = JSONUtils.getFieldFromJSON(response, "success");
			boolean result = BooleanUtils.toBoolean(success);

			if (result)
			{
				// The count is read from the "data" object's "count" field when "data" is
				// non-empty; otherwise the top-level "notificationCount" field is used.
				String dataCount = JSONUtils.getFieldFromJSON(response, "data");
				String fieldValueFromJSON;
				if (!TextUtils.isEmpty(dataCount))
				{
					fieldValueFromJSON = JSONUtils.getFieldFromJSON(dataCount, "count");
				}
				else
				{
					fieldValueFromJSON = JSONUtils.getFieldFromJSON(response, NOTIFICATION_COUNT);
				}
				// The current value, 0, is the default, so a missing or non-numeric count also
				// yields 0.
				notificationCount = NumberUtils.toInt(fieldValueFromJSON, notificationCount);
			}
		}
		catch (Exception e)
		{
			// Errors are only logged, so callers see a failure as a count of 0.
			Logger.getLogger().e(getClass(), e.getMessage(), e);
		}

		return notificationCount;
	}
}
