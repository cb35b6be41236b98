package com.syrivel.atouch.domain.notification;

import android.content.Context;

/**
 * Counts the notifications behind one badge.
 */
public interface NotificationCounter {

    /**
     * Always counts 0.
     */
    NotificationCounter NULL = new NotificationCounter() {
        @Override
        public int count(Context context) {
            return 0;
        }
    };

    int count(Context context);
}
