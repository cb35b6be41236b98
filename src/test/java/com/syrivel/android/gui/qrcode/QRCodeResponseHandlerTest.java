package com.syrivel.android.gui.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.stub.scanner.QRCodeScannerStandIn;
import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A scan started by the scanqrcode smart action (the side menu's Scan a code) hands the code
 * to the resolver that accepts it, and a smart-action code is broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeResponseHandlerTest {

    @Test
    public void aScannedSmartActionCodeOpensItsPage() {
        Host host = new Host();
        host.start();
        Host.install(QRCodeScannerStandIn.class, QRCodeScannerStandIn.SCAN_ACTION);
        QRCodeScannerStandIn.feed("showguide://openpage/discoverinfo");

        Activity page = host.tapMenuItem("Scan a code");

        assertTrue(page instanceof PageFragmentActivity);
        assertEquals("discoverinfo", ATouchApplication.asAtouchApp(page).getCurrentPageId());
    }
}
