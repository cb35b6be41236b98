/*
 * Shows an alert dialog titled with the app name that holds the about-application text; the Bundle
 * overload ignores its extras.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.infrastructure.android.setting.SettingUtil;
import com.syrivel.smartaction.R;

class PopupVersion implements SmartAction {

    @Override
    public void execute(final Context context) {

        // No buttons are added here, and the dialog needs a context that can host a window, such
        // as an activity.
        DialogBuilderFactory
                .newAlertDialogBuilder(context)
                .setTitle(context.getString(R.string.app_name))
                .setMessage(SettingUtil.getAboutApplicationText(context))
                .create()
                .show();
    }


    @Override
    public void execute(final Context context, final Bundle extras) {

        execute(context);
    }

}
