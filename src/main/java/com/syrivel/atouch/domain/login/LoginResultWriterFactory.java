package com.syrivel.atouch.domain.login;

import com.syrivel.atouch.infrastructure.android.preference.PreferencesLoginResultWriter;
import com.syrivel.atouch.infrastructure.runtime.Decorator;

/**
 * Builds the writer that stores a successful login answer: the user's identity, then whatever the
 * LoginResultWriterDecorator plugins add.
 */
public class LoginResultWriterFactory {

    public LoginResultWriter newLoginResultWriter() {
        LoginResultWriter writer = new PreferencesLoginResultWriter();
        return Decorator.decorate(writer).withImplementationsOf(LoginResultWriterDecorator.class);
    }
}
