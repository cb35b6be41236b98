package com.syrivel.atouch.domain.qrcode;

import android.content.Context;

/**
 * Plugin type that builds a QR code resolver.
 */
public interface QrCodeResponseResolverFactory {

    QrCodeResponseResolver createQrCodeResponseStrategy(Context context);
}
