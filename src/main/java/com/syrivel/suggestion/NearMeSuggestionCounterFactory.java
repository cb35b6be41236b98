/*
 * Supplies a new NearMeSuggestionCounter for the strategy named suggestion. canHandle compares
 * exactly and case-sensitively, and returns false for null.
 */
package com.syrivel.suggestion;

import com.syrivel.atouch.domain.notification.NotificationCounter;
import com.syrivel.atouch.domain.notification.NotificationCounterFactory;

public class NearMeSuggestionCounterFactory implements NotificationCounterFactory
{
    /**
     * The same name is the key of the CounterList entry where the counter stores its result.
     */
    public static final String SUGGESTION_STRATEGY_NAME = "suggestion";

    @Override
    public boolean canHandle(final String strategyName)
    {
        return SUGGESTION_STRATEGY_NAME.equals(strategyName);
    }


    @Override
    public NotificationCounter newCounter()
    {
        return new NearMeSuggestionCounter();
    }
}
