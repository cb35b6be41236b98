/*
 * Reads fields of a login JSON response, with defaults. It gives the authenticated flag, an error
 * message, and strings from an optional prompt object at extraData.loginSuccessUrlPrompt. When a
 * key or object is absent it falls back to empty or localized resource strings.
 */
package com.syrivel.android.login.infrastructure;

import android.content.Context;

import com.syrivel.android.login.R;
import com.syrivel.common.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseData {
	private final JSONObject json;
	private final Context context;

	/**
	 * Throws JSONException when data is not a valid JSON object.
	 */
	public static ResponseData newLoginData(final Context context, final String data) throws JSONException {
		return new ResponseData(context, new JSONObject(data));
	}

	private ResponseData(final Context context, final JSONObject json) {
		this.json = json;
		this.context = context;
	}

	public boolean isAuthenticated() {
		// Gives false when the "authenticated" key is absent.
		return json.optBoolean("authenticated", false);
	}

	public String getErrorMessage() {
		final JSONObject extraData = getExtraData();
		// The message is looked up only when extraData exists, and loginErrorMessage is read from
		// the top-level object. Without extraData the result is the empty string. For example,
		// {"extraData":{}} gives the bad-credential resource string.
		return extraData != null ? json.optString("loginErrorMessage", context.getString(R.string.login_message_bad_credential)) : StringUtil.EMPTY_STRING;
	}

	public boolean hasExtraData() {
		return (json.optJSONObject("extraData") != null);
	}

	public String getSuccessMessage() {
		return getPromptString("message", context.getString(R.string.login_message_success));
	}

	public String getUrl() {
		return getPromptString("yes_url", StringUtil.EMPTY_STRING);
	}

	public String getOkButtonLabel() {
		return getPromptString("yes_label", context.getString(android.R.string.yes));
	}

	public String getCancelButtonLabel() {
		return getPromptString("no_label", context.getString(android.R.string.no));
	}

	/**
	 * Returns the default when extraData, the prompt object or the key is missing. For example, a
	 * prompt of {"yes_label":"Open"} makes getOkButtonLabel return "Open" and getUrl return "".
	 */
	private String getPromptString(final String propertyName, final String defaultValue) {
		final JSONObject prompt = getPromptData();
		return prompt != null ? prompt.optString(propertyName, defaultValue) : defaultValue;
	}

	private JSONObject getPromptData() {
		final JSONObject extraData = getExtraData();
		return extraData != null ? extraData.optJSONObject("loginSuccessUrlPrompt") : null;
	}

	private JSONObject getExtraData() {
		return json.optJSONObject("extraData");
	}
}
