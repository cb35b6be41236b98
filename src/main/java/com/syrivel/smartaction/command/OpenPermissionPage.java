/*
 * Starts the permission screen directly as an activity; the Bundle overload ignores its extras.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.activity.permission.PermissionActivity;

public class OpenPermissionPage implements SmartAction {


    @Override
    public void execute(final Context context) {
        Intent intent = new Intent(context, PermissionActivity.class);
        // NEW_TASK lets the activity start from a context that is not an activity, such as an
        // application or service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    public void execute(final Context context, final Bundle extras) {

        execute(context);
    }

}
