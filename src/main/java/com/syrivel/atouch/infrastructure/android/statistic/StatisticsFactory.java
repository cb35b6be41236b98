/*
 * Builds a Statistic from an event type, an origin and destinations; StatisticSender loads the
 * implementation through PluginFactory.
 */
package com.syrivel.atouch.infrastructure.android.statistic;

import android.content.Context;

import com.syrivel.infrastructure.android.service.data.EventStatType;

public interface StatisticsFactory {

    Statistic createStatistic(Context context,
                              EventStatType eventType,
                              String eventFrom,
                              String... eventTo);

}
