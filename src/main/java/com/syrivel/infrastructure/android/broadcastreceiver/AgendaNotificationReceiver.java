/*
 * Turns a tapped agenda notification into a view-appointment broadcast built by
 * AgendaIntentFactory for the carried sherpa key.
 */
package com.syrivel.infrastructure.android.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;

public class AgendaNotificationReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String sherpaKey = intent.getStringExtra("sherpa_key");
        
        // A null or empty key sends nothing.
        if (StringUtils.isNotNullAndNotEmpty(sherpaKey))
        {
            context.sendBroadcast(AgendaIntentFactory.buildViewAppointmentIntent(context, sherpaKey));
        }
    }
}
