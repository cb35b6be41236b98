/*
 * Defines factories that say whether they handle a counter id and build that counter; the NULL
 * instance handles no id and returns NotificationCounter.NULL.
 */
package com.syrivel.atouch.domain.notification;

public interface NotificationCounterFactory {

    NotificationCounterFactory NULL = new NotificationCounterFactory() {

        @Override
        public boolean canHandle(String counterId) {
            return false;
        }

        @Override
        public NotificationCounter newCounter() {
            return NotificationCounter.NULL;
        }
    };

    boolean canHandle(String counterId);

    NotificationCounter newCounter();
}
