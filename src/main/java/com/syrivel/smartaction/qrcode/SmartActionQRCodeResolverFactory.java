package com.syrivel.smartaction.qrcode;

import android.content.Context;

import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolverFactory;

/**
 * QR resolver plugin for codes that carry a smart action link.
 */
public class SmartActionQRCodeResolverFactory implements QrCodeResponseResolverFactory {

    @Override
    public QrCodeResponseResolver createQrCodeResponseStrategy(Context context) {
        return new SmartActionQRCodeStrategy(context);
    }
}
