package com.syrivel.atouch.infrastructure.android.decorator;

import com.syrivel.atouch.domain.login.LoginProviderFactory;
import com.syrivel.atouch.infrastructure.runtime.ObjectDecorator;

/**
 * Plugin that wraps the login provider factory.
 */
public interface LoginProviderFactoryDecorator extends ObjectDecorator<LoginProviderFactory> {
}
