package com.syrivel.android.gui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.gui.qrcode.QRCodeResponseHandler;

/**
 * Screen without UI that scans a QR code with the scanner application of the device (any
 * application answering the ZXing scan intent) and hands the code to the
 * {@link QRCodeResponseHandler}.
 */
public class QRCodeScannerActivity extends Activity {

    static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";
    static final String EXTRA_SCAN_MODE = "SCAN_MODE";
    static final String QR_CODE_MODE = "QR_CODE_MODE";
    static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";
    private static final int SCAN_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a configuration change the scanner is already running.
        if (savedInstanceState == null) {
            Intent scanIntent = new Intent(SCAN_ACTION);
            scanIntent.putExtra(EXTRA_SCAN_MODE, QR_CODE_MODE);
            try {
                startActivityForResult(scanIntent, SCAN_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                Logger.getLogger().w(QRCodeScannerActivity.class, "No QR code scanner installed", e);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCAN_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            String qrCode = data.getStringExtra(EXTRA_SCAN_RESULT);
            if (qrCode != null && qrCode.length() > 0) {
                QRCodeResponseHandler handler = new QRCodeResponseHandler();
                handler.getQrCodeStrategies(this);
                handler.handleQrCode(getApplicationContext(), qrCode);
            }
        }
        finish();
    }
}
