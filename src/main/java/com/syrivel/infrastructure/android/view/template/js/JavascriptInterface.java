package com.syrivel.infrastructure.android.view.template.js;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.infrastructure.android.view.template.js.action.JSAction;
import com.syrivel.infrastructure.android.view.template.js.action.submit.SubmitFormActionFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "bridge" object of template pages. js/loginTemplate.js sends each submitted form as JSON
 * {formAction, form: [{name | id, value}]} to {@link #submitForm(String)}; the action registered
 * for the form's type then runs on the UI thread.
 */
public class JavascriptInterface {

	private final Context context;
	private final JavascriptCallback callback;
	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	public JavascriptInterface(Context context, JavascriptCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	/**
	 * Called by the page on the JavaScript binder thread. Malformed JSON is logged and dropped.
	 */
	@android.webkit.JavascriptInterface
	public void submitForm(final String formAsJson) {
		final JSONObject form;
		try {
			form = new JSONObject(formAsJson);
		} catch (JSONException e) {
			Logger.getLogger().w(JavascriptInterface.class, "Invalid form sent by the page: " + formAsJson, e);
			return;
		}

		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				JSAction action = SubmitFormActionFactory.getSubmitFormActionFactoryInstance().createAction(context, form);
				try {
					action.execute(context, form, callback);
				} catch (JSONException e) {
					Logger.getLogger().w(JavascriptInterface.class, "Unable to handle the form " + formAsJson, e);
				}
			}
		});
	}
}
