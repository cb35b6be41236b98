/*
 * Recognizes QR code text that uses the app's own URL scheme and passes it on as a smart action.
 * validatesConditions builds a regex from the scheme_name resource and requires the whole text to
 * match it. resolve broadcasts the intent that NavigationIntentFactory makes from the text and
 * reports the scanner state as ready.
 */
package com.syrivel.smartaction.qrcode;

import android.content.Context;

import com.syrivel.android.gui.qrcode.QRCodeState;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.smartaction.R;

class SmartActionQRCodeStrategy extends QrCodeResponseResolver
{
    private static final String SMART_ACTION_QRCODE_PATTERN = "@SCHEME_NAME@://[a-zA-Z]*(/.+)?";
    private static final String SCHEME_NAME_PATTERN = "@SCHEME_NAME@";
    private static final String HOST_PATTERN = "@HOST@";
    private static final String SMART_ACTION_LANDING_PATTERN = "http://@HOST@/landing/qr/[a-zA-Z]+(\\?[a-zA-Z]+=[a-zA-Z0-9]+)?";

    SmartActionQRCodeStrategy(final Context context)
    {
        super(context);
    }

    @Override
    public boolean validatesConditions(final String qrCodeData)
    {
        final String scheme = context.getString(R.string.scheme_name);
        final String pattern = SMART_ACTION_QRCODE_PATTERN.replaceAll(SCHEME_NAME_PATTERN, scheme);
        return qrCodeData.matches(pattern);
    }


    @Override
    public QRCodeState resolve(final String qrCodeData)
    {
        context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(qrCodeData, context));
        return QRCodeState.STATE_READY;
    }
}
