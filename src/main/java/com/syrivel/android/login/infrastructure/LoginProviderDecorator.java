/*
 * Wraps a LoginProvider, passing login, state and access checks straight through and adding local
 * cleanup to logout.
 */
package com.syrivel.android.login.infrastructure;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.service.user.UserService;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.infrastructure.android.intent.SynchronizerIntentFactory;

public class LoginProviderDecorator implements LoginProvider {
	private LoginProvider decoratedProvider;
	private Context context;

	public LoginProviderDecorator(final LoginProvider decoratedProvider, final Context context) {
		this.decoratedProvider = decoratedProvider;
		this.context = context;
	}

	@Override
	public void login(final LoginListener loginListener) {
		decoratedProvider.login(loginListener);
	}

	@Override
	public void logout() {
		// The wrapped provider resets its data first. Then search history is cleared and the last
		// full-sync time is set to 0, so no earlier full sync is recorded. Finally the logout
		// intent from SynchronizerIntentFactory is broadcast.
		decoratedProvider.logout();
		UserService.clearSearchHistory(context);
		SherpaPreferences.setLastFullSynchronisationTime(context, 0L);
		Intent intent = SynchronizerIntentFactory.buildLogout(context);
		context.sendBroadcast(intent);
	}

	@Override
	public boolean isLogged() {
		return decoratedProvider.isLogged();
	}

	@Override
	public boolean canAccess(String[] profileRequirement) {
		return decoratedProvider.canAccess(profileRequirement);
	}
}
