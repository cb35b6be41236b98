package com.syrivel.suggestion;

import android.content.Context;

import com.syrivel.android.uicomponents.menu.parsing.CounterList;
import com.syrivel.atouch.domain.notification.NotificationCounter;
import com.syrivel.suggestion.service.SuggestionCounter;

class NearMeSuggestionCounter implements NotificationCounter
{
    @Override
    public int count(final Context context)
    {
        // Ids come from the stored nearest geo zones. The count covers only those ids.
        final String[] ids = NearMeSuggestionPreferences.readNearestGeoZoneIds(context);

        final SuggestionCounter counts = new SuggestionCounter(context);

        // The long count is narrowed to int. Values above Integer.MAX_VALUE wrap around. It is
        // kept on the counter's entry, where the badges read it.
        final int count = (int) counts.countByIds(ids);
        CounterList.get(NearMeSuggestionCounterFactory.SUGGESTION_STRATEGY_NAME).setCounterResult(count);
        return count;

    }
}
