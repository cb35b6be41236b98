package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;

public class ShareLocation implements SmartAction {

    private static final String BROADCAST_ACTION =
            "com.syrivel.android.peoplefinder.SHARE_LOCATION";

    private final String targetUserID;


    public ShareLocation(final String pTargetUserID) {

        targetUserID = pTargetUserID;
    }


    @Override
    public void execute(final Context context) {

        // The receiver must listen for this exact action and read the "TargetUserID" key. The
        // Bundle overload drops its extras. Addressed to the app, as its manifest receiver gets no
        // implicit broadcast.
        final Intent intent = new Intent(BROADCAST_ACTION).setPackage(context.getPackageName());
        intent.putExtra("TargetUserID", targetUserID);
        context.sendBroadcast(intent);
    }


    @Override
    public void execute(final Context context, final Bundle extras) {

        execute(context);
    }

}
