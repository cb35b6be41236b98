/*
 * Hooks into the decorator mechanism by wrapping any given login provider factory in
 * LoginProviderFactoryDecorated, which adds push-token saving to logins.
 */
package com.syrivel.atouch.plugin.pushnotification.login;

import com.syrivel.atouch.domain.login.LoginProviderFactory;
import com.syrivel.atouch.infrastructure.android.decorator.LoginProviderFactoryDecorator;

public class LoginProviderFactoryDecoratorTask implements LoginProviderFactoryDecorator {
    @Override
    public LoginProviderFactory decorate(LoginProviderFactory objectToDecorate) {
        return new LoginProviderFactoryDecorated(objectToDecorate);
    }
}
