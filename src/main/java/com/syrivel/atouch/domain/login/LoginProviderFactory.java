package com.syrivel.atouch.domain.login;

import android.content.Context;

/**
 * Plugin that builds the login provider, given where the login data is kept.
 */
public interface LoginProviderFactory {

    LoginProvider createLoginProvider(Context context, LoginDataProvider dataProvider);
}
