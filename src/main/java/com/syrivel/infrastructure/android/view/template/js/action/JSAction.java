package com.syrivel.infrastructure.android.view.template.js.action;

import android.content.Context;

import com.syrivel.infrastructure.android.view.template.js.JavascriptCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles a form sent by a template page. Called on the UI thread.
 */
public interface JSAction {

	/**
	 * @param json the form: {formAction, form: [{name | id, value}]}
	 */
	void execute(Context context, JSONObject json, JavascriptCallback callback) throws JSONException;
}
