package com.syrivel.atouch.domain.smartaction;

import com.syrivel.atouch.infrastructure.runtime.ObjectDecorator;

/**
 * Plugin type that wraps the smart action factory returned by PluginAbstractFactory.
 */
public interface SmartActionFactoryDecorator extends ObjectDecorator<SmartActionFactory> {
}
