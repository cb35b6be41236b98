/*
 * Reads string extras from the intent that started the activity behind a context. resolveEntityId
 * fetches the "targetParameterValue" extra.
 */
package com.syrivel.infrastructure.android.utils;

import android.app.Activity;
import android.content.Context;

import com.syrivel.common.util.StringUtil;

public class PageUtils {

    public static String resolveEntityId(Context context) {
        return resolvePageParameter(context, "targetParameterValue");
    }

    public static String resolvePageParameter(Context context, String extraName) {
        String parameterValue;

        try {
            // Any exception here, such as a context that is not an Activity or an activity with no
            // intent, yields the empty string. An extra that is merely missing still returns null,
            // because getStringExtra does not throw.
            final Activity activity = (Activity) context;
            parameterValue = activity.getIntent().getStringExtra(extraName);
        } catch (Exception e) {
            parameterValue = StringUtil.EMPTY_STRING;
        }

        return parameterValue;

    }

}
