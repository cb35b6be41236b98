/*
 * Creates a new login submit action for each request, binding a fresh AuthenticationLoginListener
 * on the given context to the stored data provider and the caller's login listener.
 */
package com.syrivel.android.login.authentication;

import android.content.Context;

import com.syrivel.atouch.domain.login.LoginDataProvider;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.infrastructure.android.view.template.js.action.JSAction;
import com.syrivel.infrastructure.android.view.template.js.action.submit.JSSubmitActionFactory;

class AuthenticationLoginSubmitFormActionFactory implements JSSubmitActionFactory {
	private LoginDataProvider dataProvider;
	private LoginListener loginListener;

	public AuthenticationLoginSubmitFormActionFactory(final LoginDataProvider dataProvider, final LoginListener loginListener) {
		this.dataProvider = dataProvider;
		this.loginListener = loginListener;
	}

	@Override
	public JSAction createAction(final Context context) {
		// A new listener per action gives each submit its own progress dialog and finished flag.
		// Because the listener uses this context, a success finishes it when it is an Activity.
		return new AuthenticationLoginSubmitFormAction(new AuthenticationLoginListener(dataProvider, loginListener, context), dataProvider);
	}
}
