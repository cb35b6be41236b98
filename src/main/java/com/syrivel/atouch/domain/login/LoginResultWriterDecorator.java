package com.syrivel.atouch.domain.login;

import com.syrivel.atouch.infrastructure.runtime.ObjectDecorator;

/**
 * Plugin that adds its own storage around the login result writer.
 */
public interface LoginResultWriterDecorator extends ObjectDecorator<LoginResultWriter> {
}
