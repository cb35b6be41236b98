package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;

public class OpenHelp implements SmartAction {

    private static final String BROADCAST_ACTION =
            "com.syrivel.tutorial.OPEN_TUTORIAL";

    private final String tutorialID;

    public OpenHelp(final String tutorialID) {

        this.tutorialID = tutorialID;
    }


    @Override
    public void execute(final Context context) {

        // Receivers read the ID under the exact "tutorialID" extra key.
        // Addressed to this app, so the manifest's receiver gets it on target SDK 26 and later.
        final Intent intent = new Intent(BROADCAST_ACTION).setPackage(context.getPackageName());
        intent.putExtra("tutorialID", tutorialID);
        context.sendBroadcast(intent);
    }


    /**
     * The extras are dropped; only the tutorial ID is sent.
     */
    @Override
    public void execute(final Context context, final Bundle extras) {

        execute(context);
    }

}
