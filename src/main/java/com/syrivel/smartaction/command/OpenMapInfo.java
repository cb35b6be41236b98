/*
 * Sends a broadcast with a fixed action and no extras; the Bundle overload drops the extras it
 * receives.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;

@Deprecated
public class OpenMapInfo implements SmartAction {

    private static final String OPEN_MAP_INFO =
            "com.syrivel.action.OPEN_MAP_INFO";


    @Override
    public void execute(final Context context) {

        // No package or component is set, so this is an implicit broadcast to any receiver of the
        // action.
        final Intent intent = new Intent(OPEN_MAP_INFO);
        context.sendBroadcast(intent);
    }


    @Override
    public void execute(final Context context, final Bundle extras) {

        execute(context);
    }

}
