/*
 * Handles a login form submitted from the page's JavaScript. It reads the username and password
 * attributes from the submitted JSON and stores both in the data provider. It then starts a
 * decorated Login that reports its result to the web request listener it was given.
 */
package com.syrivel.android.login.authentication;

import android.content.Context;

import com.syrivel.android.login.domain.Login;
import com.syrivel.android.login.domain.WebRequestListener;
import com.syrivel.android.login.infrastructure.LoginFactory;
import com.syrivel.atouch.domain.login.LoginDataProvider;
import com.syrivel.infrastructure.android.view.template.js.JavascriptCallback;
import com.syrivel.infrastructure.android.view.template.js.action.JSAction;
import com.syrivel.infrastructure.android.view.template.js.action.submit.SubmitForm;

import org.json.JSONException;
import org.json.JSONObject;

class AuthenticationLoginSubmitFormAction implements JSAction {
	private WebRequestListener webRequestListener;
	private LoginDataProvider dataProvider;

	public AuthenticationLoginSubmitFormAction(final WebRequestListener validatorListener, final LoginDataProvider dataProvider) {
		this.webRequestListener = validatorListener;
		this.dataProvider = dataProvider;
	}

	@Override
	public void execute(final Context context, final JSONObject data, final JavascriptCallback javascriptCallback) throws JSONException {
		SubmitForm form = new SubmitForm(data);
		String username = form.getAttribute("username");
		String password = form.getAttribute("password");
		// The credentials are stored before the request starts, so they are saved whatever the
		// outcome; a failure only marks the user as not logged.
		dataProvider.storeLoginName(username);
		dataProvider.storePassword(password);
		Login login = LoginFactory.newLogin(username, password);
		login.startLogin(context, webRequestListener);
	}
}
