package com.syrivel.atouch.infrastructure.android.decorator;

import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolverFactory;
import com.syrivel.atouch.infrastructure.runtime.ObjectDecorator;

/**
 * Plugin that wraps the QR code response resolver factories.
 */
public interface QrCodeResponseStrategyFactoryDecorator extends ObjectDecorator<QrCodeResponseResolverFactory> {
}
