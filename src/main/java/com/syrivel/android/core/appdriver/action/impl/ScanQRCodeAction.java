package com.syrivel.android.core.appdriver.action.impl;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.appdriver.action.AppDriverAction;
import com.syrivel.android.gui.QRCodeScannerActivity;

/**
 * Opens the QR code scanner; the scanned code is then handled by the QR code resolvers.
 */
public class ScanQRCodeAction implements AppDriverAction {

    @Override
    public void performAction(Context context) {
        Intent intent = new Intent(context, QRCodeScannerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
