package com.syrivel.android.core.appdriver.action;

import android.content.Context;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Builds the action of the targetAction attribute of an AppDriver view.
 */
public class AppDriverActionFactory {

    private static final String PARAMETER_SEPARATOR = "/";

    private AppDriverActionFactory() {
    }

    /**
     * The target action names a smart action and its parameter is the rest of the smart action:
     * ("openPage", "home") broadcasts the smart action "openPage/home", and ("scanqrcode", null)
     * broadcasts "scanqrcode".
     */
    public static AppDriverAction resolveAction(String targetAction, String targetActionParameter) {
        final String smartAction = StringUtils.isNullOrEmpty(targetActionParameter)
                ? targetAction
                : targetAction + PARAMETER_SEPARATOR + targetActionParameter;
        return new AppDriverAction() {
            @Override
            public void performAction(Context context) {
                context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(smartAction, context));
            }
        };
    }
}
