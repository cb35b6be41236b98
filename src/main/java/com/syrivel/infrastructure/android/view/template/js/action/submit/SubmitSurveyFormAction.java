/*
 * Submits a survey form on request from page JavaScript. It builds a request URL from the form
 * JSON and sends it through HttpUtil on an AsyncTask while a spinner dialog shows, then reads the
 * JSON reply on the main thread. Session and speaker surveys are posted without device parameters
 * and close the page afterwards. Other surveys get udid and locale appended and go home only when
 * no previous page exists. execute stores the dialog, URL, context and redirect flag in fields,
 * and the task's callbacks read those fields later.
 */
package com.syrivel.infrastructure.android.view.template.js.action.submit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.preferences.Installation;
import com.syrivel.infrastructure.android.view.template.js.JavascriptCallback;
import com.syrivel.infrastructure.android.view.template.js.action.JSAction;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class SubmitSurveyFormAction implements JSAction {

	private Logger LOGGER = Logger.getLogger();
	
	private ProgressDialog dialog;
	private String postURL;
	private Context context;
	private boolean redirectHome;

	@Override
	public void execute(final Context context, JSONObject json,
			JavascriptCallback callback) throws JSONException {

		// The title and message start empty; onPreExecute sets the loading message just before the
		// dialog is shown.
		dialog = ProgressDialogUtil.create(context, Constants.EMPTY_STRING, Constants.EMPTY_STRING);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		String udid = Installation.id(context);
		String locale = Installation.locale(context);

		// This one check decides both the URL form and what happens to navigation after the reply
		// arrives.
		if (isSpeakerOrSessionSurvey(json)) {
			redirectHome = false;
			postURL = buildSurveyURL(json);
		} else {
			redirectHome = true;
			// The query passed to SubmitForm looks like udid=abc&locale=en; how it joins the form
			// URL is up to getPostURL.
			postURL = this.buildSurveyURL(json, udid, locale);
		}
		
		// onSurveySubmitted and the navigation helpers read this field, so it must be set before
		// the task starts.
		this.context = context;
		
		// postURL keeps only the relative part, which the error log in onSurveySubmitted prints;
		// the base_url resource is prefixed only for the request.
		new SubmitSurveyFormTask().execute(context.getString(R.string.base_url)+postURL);
	}

	/**
	 * Scans the form array for an object whose name is "code", ignoring case, and stops at the
	 * first such value containing session or speaker in any case, e.g. "Speaker_7" gives true.
	 * Non-object entries and entries without both name and value are skipped. Any exception, such
	 * as a missing "form" array, is logged and the form is treated as a standard survey.
	 */
	private boolean isSpeakerOrSessionSurvey(JSONObject json) {
		boolean isSpeakerOrSessionSurvey = false;

		try {
			JSONArray form = json.getJSONArray("form"); 

			for (int pos = 0; pos < form.length(); pos++) {
				Object formItem = form.get(pos);

				if (formItem instanceof JSONObject) {
					JSONObject item = form.getJSONObject(pos);

					if (item.has("name") && item.has("value")) {
						if(item.getString("name").equalsIgnoreCase("code")) {
							String value = item.getString("value").toLowerCase();
							if (value.contains("session") || value.contains("speaker")) {
								isSpeakerOrSessionSurvey = true;
								break;
							}
						}

					};
				}				
			}

		} catch (Throwable t) {
			Logger.getLogger().i(SubmitSurveyFormAction.class, "Unable to find a match for speaker or session survey. Therefore identified as standard survey", t);
		}

		return isSpeakerOrSessionSurvey;
	}

	/**
	 * Both overloads build SubmitForm from the same JSON and normalize through
	 * SubmitFormActionType.SURVEY; this one adds the device query.
	 */
	private String buildSurveyURL(JSONObject json, String udid, String locale) throws JSONException {
		SubmitForm submitForm = new SubmitForm(json);
		String surveyURL = submitForm.getPostURL("udid="+ udid + "&locale="+locale);	
		return SubmitFormActionType.SURVEY.normalizeURL(surveyURL);
	}
	
	private String buildSurveyURL(JSONObject json) throws JSONException {
		SubmitForm submitForm = new SubmitForm(json);
		String surveyURL = submitForm.getPostURL();		
		return SubmitFormActionType.SURVEY.normalizeURL(surveyURL);
	}

	/**
	 * doInBackground runs off the main thread, while onPreExecute and onPostExecute run on it, so
	 * the dialog and toasts are touched only there.
	 */
	private class SubmitSurveyFormTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog.setMessage(dialog.getContext().getString(R.string.webview_data_loading));
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			// The result stays empty on a non-success status or an exception. new JSONObject("")
			// then throws in onSurveySubmitted, and the user sees the sent-failed toast.
			String result = "";

			try {
				Response response = HttpUtil.getResponse(url);

				if (response.isSuccessful()) {
					result = response.body().string();
				} else {
					// The body is closed even though it is unread, so the response's connection
					// resources are released.
					response.body().close();
				}
			} catch (Exception e) {
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			onSurveySubmitted(result);
		}
	}

	/**
	 * success marks the survey as filled. An error of DUPLICATED_UDID also marks it filled.
	 * DUPLICATED shows the server's message, and any other error type shows nothing. A
	 * JSONException from a missing key or an unparsable reply shows the failure toast instead.
	 */
	private void onSurveySubmitted(String result) {
		try {
			JSONObject jsonObject 		 = new JSONObject(result);
			SherpaPreferences prefs 	 = SherpaPreferences.open(context);
			boolean success 			 = jsonObject.getBoolean("success");	

			if(success) {
				prefs.storeSurveyAlreadyFilled();
				Toast.makeText(context, R.string.html_form_survey_message_successful, Toast.LENGTH_SHORT).show();

			} else {
				JSONObject errors = jsonObject.getJSONObject("errors");
				String errorTyle = errors.getString("error");

				if("DUPLICATED_UDID".equals(errorTyle)) {
					prefs.storeSurveyAlreadyFilled();
					Toast.makeText(context, R.string.html_form_survey_message_already_participated, Toast.LENGTH_SHORT).show();

				} else if("DUPLICATED".equals(errorTyle)) {
					String message = jsonObject.getString("message");
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}
			}

		} catch (JSONException e) {
			LOGGER.e(SubmitSurveyFormAction.class, "ERROR while sending form [" +postURL+"]", e);
			Toast.makeText(context, R.string.html_form_sent_failed, Toast.LENGTH_SHORT).show();
		}

		// Placed after the try so the dialog is dismissed, and navigation runs, on every path,
		// including JSON failures.
		dialog.dismiss();

		if(redirectHome) {
			goToPreviousPageIfExists(this.context);
		} else {
			closePage(this.context);
		}
	}

	private void closePage(final Context context) {
		// The context must be an Activity whose application is ATouchApplication; both casts fail
		// otherwise.
		ATouchApplication application = (ATouchApplication) context.getApplicationContext();
		application.popPreviousPageId();

		// finish is posted to the main looper rather than called inline.
		Handler handler = new Handler(context.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				((Activity)context).finish();
			}
		});
	}

	/**
	 * If there is no previous page, broadcasts a request to go to the home page.
	 *
	 * @param context
	 */
	private void goToPreviousPageIfExists(Context context) {
		ATouchApplication application = (ATouchApplication) context.getApplicationContext();

		// When a previous page exists nothing is done here.
		if (application.previousPageDoesntExist()) {
			Intent intent = NavigationIntentFactory.buildGoToHomePageIntent(context);
			context.sendBroadcast(intent);
		}
	}
}
