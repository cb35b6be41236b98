/*
 * Implements StatisticsFactory by ignoring every argument and returning a new NullStatistics on
 * each call; StatisticSender supplies one to PluginFactory as its fallback factory.
 */
package com.syrivel.atouch.infrastructure.android.statistic;

import android.content.Context;

import com.syrivel.infrastructure.android.service.data.EventStatType;

public class NullStatisticsFactory implements StatisticsFactory {

    @Override
    public Statistic createStatistic(Context context,
                                     EventStatType eventType,
                                     String eventFrom,
                                     String... eventTo) {
        return new NullStatistics();
    }

}
