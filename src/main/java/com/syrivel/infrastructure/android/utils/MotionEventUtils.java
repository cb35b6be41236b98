package com.syrivel.infrastructure.android.utils;

import android.view.MotionEvent;

/**
 * Touch event helpers.
 */
public class MotionEventUtils {

    private MotionEventUtils() {
    }

    /**
     * The action of the event without its pointer index bits, so a second finger going down or
     * up reads as ACTION_POINTER_DOWN / ACTION_POINTER_UP whatever the pointer.
     */
    public static int getFilteredEvent(MotionEvent event) {
        return event.getAction() & MotionEvent.ACTION_MASK;
    }
}
