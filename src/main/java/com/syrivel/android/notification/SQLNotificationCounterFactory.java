/*
 * Builds notification counters whose value comes from an SQL query stored on a counter entry in
 * CounterList. canHandle records the id and reports whether that entry has the SQL counter type,
 * and newCounter then looks up that same stored id, so canHandle must be called first with the id
 * that newCounter should use. The counter it returns runs the query only while LoginService
 * reports a logged-in user, writes the integer result back onto the entry and returns it, and
 * otherwise returns 0.
 */
package com.syrivel.android.notification;

import android.content.Context;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.uicomponents.menu.parsing.CounterEntity;
import com.syrivel.android.uicomponents.menu.parsing.CounterList;
import com.syrivel.atouch.domain.notification.NotificationCounter;
import com.syrivel.atouch.domain.notification.NotificationCounterFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

public class SQLNotificationCounterFactory implements NotificationCounterFactory {
    /**
     * Id from the most recent canHandle call; newCounter reads it, so calls for different ids must
     * not interleave between the two.
     */
    private String counterId;

    @Override
    public boolean canHandle(String counterId) {
        this.counterId = counterId;
        return CounterList.counterTypeEquals(counterId, CounterList.CounterTypeEnum.SQL);
    }

    @Override
    public NotificationCounter newCounter() {
        CounterEntity counterEntity = CounterList.get(counterId);
        // For SQL counters the entry's type data is the query text itself.
        String sql = counterEntity.getCounterTypeData();

        return new SQLNotificationCounter(sql, counterEntity);
    }

    private static class SQLNotificationCounter implements NotificationCounter {
        private final String sqlQuery;
        private final CounterEntity counterEntity;

        private SQLNotificationCounter(String sqlQuery, CounterEntity counterEntity) {
            this.sqlQuery = sqlQuery;
            this.counterEntity = counterEntity;
        }

        @Override
        public int count(Context context) {
            // Stays 0 when nobody is logged in, and the entry's stored result is then left as it
            // was.
            int counterResult = 0;

            if (LoginService.isUserLogged(context)) {
                counterEntity.setCounterResult(
                        SQLiteQueryFactory.buildShowDataQuery(context, sqlQuery)
                                .execForInt()
                );

                // Read back from the entry so the returned value is the same one just stored
                // there.
                counterResult = counterEntity.getCounterResult();
            }

            return counterResult;
        }
    }
}
