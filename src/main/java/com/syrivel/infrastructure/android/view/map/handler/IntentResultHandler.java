/*
 * Turns an activity result into map events pushed on an EventBus. NULL is a handler that does
 * nothing.
 */
package com.syrivel.infrastructure.android.view.map.handler;

import com.syrivel.common.event.EventBus;
import com.syrivel.domain.map.event.EventFactory;

public interface IntentResultHandler {

    void handle(EventBus eventBus, EventFactory eventFactory);

    IntentResultHandler NULL = new IntentResultHandler() {
        @Override
        public void handle(EventBus eventBus, EventFactory viewEventFactory) {
            //do nothing
        }
    };
}
