/*
 * Builds the app's login provider: an AuthenticationLoginProvider wrapped in
 * LoginProviderDecorator. Wrapping it means logout also clears search history, resets the
 * full-sync time and broadcasts a logout intent.
 */
package com.syrivel.android.login.authentication;

import android.content.Context;

import com.syrivel.android.login.infrastructure.LoginProviderDecorator;
import com.syrivel.atouch.domain.login.LoginDataProvider;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.domain.login.LoginProviderFactory;

public class AuthenticationLoginProviderFactory implements LoginProviderFactory {
	@Override
	public LoginProvider createLoginProvider(final Context context, final LoginDataProvider dataProvider) {
		return new LoginProviderDecorator(new AuthenticationLoginProvider(dataProvider, context), context);
	}
}
