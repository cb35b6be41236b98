/*
 * Performs the login request. startLogin checks the network, then a worker thread launches an
 * AsyncTask. The task builds the login URL from the encoded credentials, fetches it and returns
 * the body. On completion, an empty result is a technical failure, an authenticated body is a
 * success, and anything else is rejected credentials.
 */
package com.syrivel.android.login.infrastructure;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.common.json.JSONUtils;
import com.syrivel.android.core.utils.NetworkHelper;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.login.R;
import com.syrivel.android.login.domain.Login;
import com.syrivel.android.login.domain.WebRequestListener;

import java.net.URLEncoder;

import okhttp3.Response;

import org.json.JSONException;

/**
 * Class to do the web request needed in order to login the application.
 */
class WebRequestLogin implements Login {
	private String username;
	private String password;

	WebRequestLogin(final String username, final String password) {
		this.username = username;
		this.password = password;
	}

	/**
	 * Run the web request in a dedicated thread.
	 */
	@Override
	public void startLogin(final Context context, final WebRequestListener webRequestListener) {
		// With no network, the listener gets onInitialisationFail at once on the calling thread
		// and no request is made.
		if (canPerformLogin(context)) {
			new WebRequestThread(context, webRequestListener).start();
		} else {
			webRequestListener.onInitialisationFail();
		}
	}

	/**
	 * Returns true if the login can be performed.
	 */
	public boolean canPerformLogin(final Context context) {
		return NetworkHelper.isNetworkAvailable(context);
	}

	/**
	 * This method processes the real webRequest. If ok do the callback.
	 */
	private void processWebRequest(final Context context, final WebRequestListener webRequestListener) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(final Void... ignored) {
				String jsonData = null;
				try {
					// login_url is a format string with two arguments. Both credentials are
					// URL-encoded in UTF-8, so characters like "&" or a space cannot break the
					// query; "a b" becomes "a+b".
					String loginUrl = context.getString(R.string.login_url, URLEncoder.encode(username, "UTF-8"), URLEncoder.encode(password, "UTF-8"));
					// try-with-resources closes the response after the body is read.
					try (Response response = HttpUtil.getResponse(loginUrl)) {
						// Only a successful status with a body length other than zero is read.
						// OkHttp's contentLength gives -1 when the length is unknown, so such a
						// body is still read.
						if (response.isSuccessful() && response.body().contentLength() != 0) {
							jsonData = response.body().string();
						}
					}
				} catch (Exception e) {
					Log.e("Login Exception:", "Login request failed", e);
				}
				return jsonData;
			}

			@Override
			protected void onPostExecute(final String jsonData) {
				// Null or empty means a technical failure; otherwise the "authenticated" flag
				// decides between success and rejected credentials.
				if (StringUtils.isNullOrEmpty(jsonData)) {
					webRequestListener.onInitialisationFail();
				} else if (isAuthenticated(jsonData)) {
					webRequestListener.onSuccessResponse(jsonData);
				} else {
					webRequestListener.onLoginFailedResponse();
				}
			}
		}.execute();
	}

	private boolean isAuthenticated(String jsonResponse) {
		boolean isAuthenticated = false;
		try {
			if (JSONUtils.getBoolean(jsonResponse, "authenticated")) {
				isAuthenticated = true;
			}
		} catch (JSONException e) {
			Log.e("JSON Exception:", e.getMessage());
		}

		return isAuthenticated;
	}

	/**
	 * This thread only launches processWebRequest; the AsyncTask it creates does the network work.
	 */
	private class WebRequestThread extends Thread {
		private Context context;
		private WebRequestListener webRequestListener;

		private WebRequestThread(final Context context, final WebRequestListener webRequestListener) {
			this.context = context;
			this.webRequestListener = webRequestListener;
		}

		@Override
		public void run() {
			processWebRequest(context, webRequestListener);
			// The thread drops its context after launching the task; the AsyncTask keeps its own
			// captured reference.
			context = null;
		}
	}

}
