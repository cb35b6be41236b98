/*
 * Picks the IntentResultHandler for an activity request code, wrapping the returned Intent data.
 */
package com.syrivel.infrastructure.android.view.map.handler;

import android.content.Context;
import android.content.Intent;

import com.syrivel.infrastructure.android.activity.map.ResultCodeType;

public class IntentResultHandlerResolver {

    private static final String RESULT_CODE_TYPE_KEY = "RESULT_CODE_TYPE_KEY";

    public static IntentResultHandler resolve(int requestCode, Context context, Intent data) {

        IntentResultHandler resultHandler = IntentResultHandler.NULL;

        // Request codes are compared with ResultCodeType ordinals. The codes used to start the
        // activities must equal those ordinals, and reordering the enum changes the mapping. Codes
        // that match neither type get IntentResultHandler.NULL.
        if (ResultCodeType.LOCATION_SEARCH_TYPE.ordinal() == requestCode) {
            resultHandler = new SearchIntentResultHandler(context, data);
        } else if (ResultCodeType.WAY_FINDING_TYPE.ordinal() == requestCode) {
            resultHandler = new WayFindingIntentResultHandler(context, data);
        }

        return resultHandler;
    }
}
