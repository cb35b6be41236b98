package com.syrivel.android.login.domain;

import com.syrivel.atouch.infrastructure.runtime.ObjectDecorator;

/**
 * Plugin decorating every {@link Login} built by the login factory.
 */
public interface LoginDecorator extends ObjectDecorator<Login> {
}
