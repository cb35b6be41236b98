/*
 * Opens the map at a floor plan whose ID is stored in shared preferences, and first sends a
 * statistic event that carries that ID. Both overloads share one path, and the extras are not
 * used.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.intent.MapIntentFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;

class OpenMap implements SmartAction {

    @Override
    public void execute(final Context context) {

        execute(context, Bundle.EMPTY);
    }


    @Override
    public void execute(final Context context, final Bundle extras) {

        final SharedPreferencesWrapper sharedPreferences =
                new SharedPreferencesWrapper(context);

        // Reads the floor-plan ID saved under the geolocation key.
        final String floorPlanId = sharedPreferences.readString(
                "GEOLOCATION_COORDINATE_FLOORPLAN");

        // When no floor plan is stored, nothing happens: no statistic is sent, no screen opens,
        // and the user sees no message.
        if (StringUtils.isNotNullAndNotEmpty(floorPlanId)) {

            StatisticSender.send(context, EventStatType.OPEN_MAP_TO_USER_LOCATION,
                    "floorPlanId", floorPlanId);

            final Intent mapIntent = MapIntentFactory
                    .buildGoToMapIntent(context, floorPlanId);
            context.startActivity(mapIntent);
        }
    }

}
