/*
 * Stand-in for the device's QR code scanner app (the camera is a device). Installed on the device
 * by the host, it answers the ZXing scan intent with the text it was fed as the scan's result, and
 * cancels the scan when it was fed nothing. It gives no canned answers of its own.
 */
package com.syrivel.stub.scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class QRCodeScannerStandIn extends Activity {

    public static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";
    private static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";

    private static volatile String nextCode;

    /**
     * Fed by the host or a test with the text of the code held before the camera; one scan reads it.
     */
    public static void feed(String text) {
        nextCode = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = nextCode;
        nextCode = null;
        if (code == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_SCAN_RESULT, code));
        }
        finish();
    }
}
