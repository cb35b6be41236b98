/*
 * When sent to a SearchLocationSelectedListener, it calls onSearchLocationCleared; the
 * package-private constructor means only classes in this package can create it.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.SearchLocationSelectedListener;

/**
 * Carries no data; delivery clears the searched location.
 */
public class OnBoothSelectionClearedEvent implements Event<SearchLocationSelectedListener> {

    OnBoothSelectionClearedEvent() {
    }

    @Override
    public void sendTo(SearchLocationSelectedListener listener) {
        listener.onSearchLocationCleared();
    }
}
