/*
 * Asks the wrapped factory for a login provider with the same context and data provider, then
 * wraps the result in LoginDecorated with that context, so every provider this factory returns
 * saves the push token on a successful login.
 */
package com.syrivel.atouch.plugin.pushnotification.login;

import android.content.Context;

import com.syrivel.atouch.domain.login.LoginDataProvider;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.domain.login.LoginProviderFactory;

class LoginProviderFactoryDecorated implements LoginProviderFactory {
    private final LoginProviderFactory decoratedObjectFactory;

    LoginProviderFactoryDecorated(LoginProviderFactory decoratedObjectFactory) {
        this.decoratedObjectFactory = decoratedObjectFactory;
    }

    @Override
    public LoginProvider createLoginProvider(Context context, LoginDataProvider dataProvider) {
        LoginProvider decoratedObject = decoratedObjectFactory.createLoginProvider(context, dataProvider);
        return new LoginDecorated(decoratedObject, context);
    }
}
