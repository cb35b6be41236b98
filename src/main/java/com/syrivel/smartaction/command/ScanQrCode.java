/*
 * Adapts the inherited QR-scan action to the smart-action interface: both overloads reach
 * performAction, and the extras are ignored.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.android.core.appdriver.action.impl.ScanQRCodeAction;
import com.syrivel.atouch.domain.smartaction.SmartAction;

public class ScanQrCode extends ScanQRCodeAction implements SmartAction {


    @Override
    public void execute(Context context) {

        execute(context, Bundle.EMPTY);
    }


    @Override
    public void execute(Context context, Bundle extras) {

        performAction(context);
    }

}
