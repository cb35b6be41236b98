/*
 * Sends one statistic event. send checks the event, looks up the StatisticsFactory plugin, has it
 * build a Statistic from the arguments and calls its send(). sendFromCurrentPage fills eventFrom
 * from ATouchApplication's current statistic page id and then delegates to send.
 */
package com.syrivel.atouch.infrastructure.android.statistic;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public class StatisticSender {

    public static void send(final Context context,
                            final EventStatType eventType,
                            @NonNull final String eventFrom,
                            final String... eventTo) {
        // An UNKNOWN type, or an eventFrom that fails isNotNullAndNotEmpty, is only logged at
        // debug level and dropped, before any plugin lookup.
        if(eventType == EventStatType.UNKNOWN || !StringUtils.isNotNullAndNotEmpty(eventFrom)) {
            Log.d(StatisticSender.class.getName(), "eventType or eventFrom cannot be empty!");
            return;
        }

        // The factory is looked up again on every call, with a NullStatisticsFactory passed as the
        // fallback instance.
        StatisticsFactory factory = PluginFactory.loadSingleImplementationOf(StatisticsFactory.class, new NullStatisticsFactory());

        Statistic statIntentSender = factory.createStatistic(context, eventType, eventFrom, eventTo);

        statIntentSender.send();
    }

    //fait exactement le même chose que send sauf qu'il passe directement par
    //le ATouchApplication, a utiliser lorsque l'on a pas accès directement au CurrentPageId
    public static void sendFromCurrentPage(final Context context, final EventStatType eventType, final String... eventTo) {
        // If this id is null or empty, send drops the event at its guard.
        String fromPageId = ATouchApplication.getStatisticCurrentPageId();
        send(context, eventType, fromPageId, eventTo);
    }

}
