/*
 * Creates a Login for the given credentials: a WebRequestLogin passed to the Decorator utility
 * with the implementations of LoginDecorator, and the result is returned to the caller.
 */
package com.syrivel.android.login.infrastructure;

import com.syrivel.android.login.domain.Login;
import com.syrivel.android.login.domain.LoginDecorator;
import com.syrivel.atouch.infrastructure.runtime.Decorator;

public class LoginFactory {
	public static Login newLogin(final String name, final String password) {
		Login objectToDecorate = new WebRequestLogin(name, password);
		return Decorator.decorate(objectToDecorate).withImplementationsOf(LoginDecorator.class);
	}
}
