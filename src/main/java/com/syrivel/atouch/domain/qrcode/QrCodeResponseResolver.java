package com.syrivel.atouch.domain.qrcode;

import android.content.Context;

import com.syrivel.android.gui.qrcode.QRCodeState;

/**
 * Handles one kind of scanned QR code. QRCodeResponseHandler asks each resolver in turn whether it
 * accepts the code, then checks the requirements before calling resolve.
 */
public abstract class QrCodeResponseResolver {

    protected final Context context;

    public QrCodeResponseResolver(Context context) {
        this.context = context;
    }

    public abstract boolean validatesConditions(String qrCodeData);

    public abstract QRCodeState resolve(String qrCodeData);

    /**
     * By default a code is resolved offline too.
     */
    public boolean requiresConnectivity() {
        return false;
    }

    /**
     * By default a code is resolved without a logged-in user.
     */
    public boolean requiresAuthentication() {
        return false;
    }
}
