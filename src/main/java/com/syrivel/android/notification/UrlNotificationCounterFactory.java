/*
 * Builds notification counters whose value is fetched from a URL stored on a counter entry in
 * CounterList. canHandle stores the id and reports whether that entry has the URL counter type,
 * and newCounter then looks up the stored id, so the two calls must be paired for the same id. The
 * counter asks BadgeCountWebService for the count only while a user is logged in, saves the result
 * on the entry and returns it, and otherwise returns 0.
 */
package com.syrivel.android.notification;

import android.content.Context;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.uicomponents.menu.parsing.CounterEntity;
import com.syrivel.android.uicomponents.menu.parsing.CounterList;
import com.syrivel.atouch.domain.notification.NotificationCounter;
import com.syrivel.atouch.domain.notification.NotificationCounterFactory;
import com.syrivel.atouch.infrastructure.android.service.BadgeCountWebService;

public class UrlNotificationCounterFactory implements NotificationCounterFactory {
    /**
     * Set as a side effect of canHandle and read by newCounter.
     */
    private String counterId;

    @Override
    public boolean canHandle(String counterId) {
        this.counterId = counterId;
        return CounterList.counterTypeEquals(counterId, CounterList.CounterTypeEnum.URL);
    }

    @Override
    public NotificationCounter newCounter() {
        CounterEntity counterEntity = CounterList.get(counterId);
        String url = counterEntity.getCounterTypeData();

        return new UrlNotificationCounter(url, counterEntity);
    }

    private static class UrlNotificationCounter implements NotificationCounter {
        private final String url;
        private final CounterEntity counterEntity;

        private UrlNotificationCounter(String url, CounterEntity counterEntity) {
            this.url = url;
            this.counterEntity = counterEntity;
        }

        @Override
        public int count(Context context) {
            // Returned unchanged when no user is logged in, with no network call made.
            int counterResult = 0;

            if (LoginService.isUserLogged(context)) {
                // A new web service instance is created on every count call.
                BadgeCountWebService countWebService = new BadgeCountWebService(context);

                counterEntity.setCounterResult(countWebService.getCount(url));
                counterResult = counterEntity.getCounterResult();
            }

            return counterResult;
        }
    }
}
