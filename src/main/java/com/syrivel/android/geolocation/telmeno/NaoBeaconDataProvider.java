/*
 * Reads beacon notifications from the local database and hands each one to a
 * NotificationFinderStrategy callback instead of returning it. Both lookups share one row mapper.
 * The lookup by foreign beacon ID feeds every row of its result to the strategy, while the lookup
 * by notification ID feeds only the row the cursor is on.
 */
package com.syrivel.android.geolocation.telmeno;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.beacon.common.beacon.BeaconNotification;
import com.syrivel.beacon.common.data.BeaconNotificationDataProvider;
import com.syrivel.beacon.common.data.NotificationFinderStrategy;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.util.Date;

public class NaoBeaconDataProvider implements BeaconNotificationDataProvider {

    private static BeaconNotification buildBeaconNotificationFromCursor(Cursor cursor) {
        int id = SQLiteQueryUtils.getInt(cursor, "id");
        String defaultAction = SQLiteQueryUtils.getString(cursor, "action", Constants.EMPTY_STRING);
        String message = SQLiteQueryUtils.getString(cursor, "message", Constants.EMPTY_STRING);

        // Missing bounds fall back to the epoch and to Long.MAX_VALUE, so a notification with no
        // start or end time is open-ended on that side.
        Date startTime = SQLiteQueryUtils.parseDateTime(cursor, "start_time", new Date(0));
        Date endTime = SQLiteQueryUtils.parseDateTime(cursor, "end_time", new Date(Long.MAX_VALUE));

        return new BeaconNotification(id, -1, message, defaultAction, Constants.EMPTY_STRING, startTime, endTime);
    }

    public static void findEnabledNotificationFor(String beaconForeignID, final NotificationFinderStrategy strategy, Context context) {
        SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_get_notification_by_foreign_id)
                .addStringParam(":foreign_id", beaconForeignID)
                .applyTemplate(new SQLiteQuery.SqliteTemplate<Void>() {
                    @Override
                    public Void execute(Cursor cursor) throws Exception {
                        // The do-while handles the current row before moving on, so it relies on
                        // the cursor already sitting on the first row when execute is called.
                        // Three matching rows lead to three processNotification calls.
                        do {
                            BeaconNotification notification = buildBeaconNotificationFromCursor(cursor);
                            strategy.processNotification(notification);
                        } while (cursor.moveToNext());

                        return null;
                    }
                }, null);
    }

    @Override
    public void retrieveNotification(int notificationID, final NotificationFinderStrategy strategy, Context context) {
        SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_get_notification_by_id)
                .addParam(":id", notificationID)
                .applyTemplate(new SQLiteQuery.SqliteTemplate<Void>() {
                    @Override
                    public Void execute(Cursor cursor) throws Exception {
                        // Only this one row is mapped; any further rows the query returns are
                        // ignored.
                        BeaconNotification notification = buildBeaconNotificationFromCursor(cursor);
                        strategy.processNotification(notification);
                        return null;
                    }
                }, null);
    }

}
