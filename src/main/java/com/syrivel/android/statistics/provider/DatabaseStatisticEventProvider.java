/*
 * Reads, writes and deletes statistic events in the statistics database through DataProvider and
 * SQLiteQuery. All SQL text comes from string resources, loaded once in the constructor, so the
 * column order of the select statements and the parameter names of the insert and delete
 * statements must match the code here. getEvents returns either every stored event or a limited
 * number, pushEvent inserts one event, and eraseAll or erase remove rows.
 */
package com.syrivel.android.statistics.provider;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.core.db.dataprovider.DataProvider;
import com.syrivel.android.statistics.R;
import com.syrivel.android.statistics.StatisticEvent;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.List;

public class DatabaseStatisticEventProvider {
    public static final int DIVIDER = 10;
    /**
     * Pass to getEvents to select with the unlimited statement and bind no :count parameter.
     */
    public static final int ALL_RECORDS = -1;
    public static final int MIN_SAFE_COUNT = 20;

    private final DataProvider dataProvider;
    private final String sqlSelectAllEvents;
    private final String sqlSelectCountEvents;
    private final String sqlPushStats;
    private final String sqlDeleteAllStats;
    private final String sqlDeleteCountStats;

    public DatabaseStatisticEventProvider(Context context, DataProvider dataProvider) {
        this.dataProvider = dataProvider;

        sqlSelectAllEvents = context.getString(R.string.sql_req_select_events);
        sqlSelectCountEvents = context.getString(R.string.sql_req_select_events_limit);
        sqlPushStats = context.getString(R.string.sql_req_insert_stat_event);
        sqlDeleteAllStats = context.getString(R.string.sql_req_stat_remove_events);
        sqlDeleteCountStats = context.getString(R.string.sql_req_stat_remove_events_rowid);
    }

    public List<StatisticEvent> getEvents(int recordCount) {

        // Picks the unlimited statement for ALL_RECORDS and the limited one for any other value.
        SQLiteQuery selectAllQuery = SQLiteQueryFactory.buildSQLQuery(dataProvider,
                ALL_RECORDS == recordCount ? sqlSelectAllEvents : sqlSelectCountEvents
        );

        // Only the limited statement has a :count placeholder, so binding it for the unlimited one
        // is skipped.
        if (ALL_RECORDS != recordCount) {
            selectAllQuery.addParam(":count", recordCount);
        }

        return selectAllQuery.applyTemplate(new SQLiteQuery.SqliteTemplate<List<StatisticEvent>>() {
                                                @Override
                                                public List<StatisticEvent> execute(Cursor cursor) throws
                                                        Exception {
                                                    List<StatisticEvent> events = new ArrayList<>();
                                                    // Reads the current row before advancing, so the
                                                    // cursor must already be on the first row when
                                                    // execute is called; each row becomes one event in
                                                    // cursor order.
                                                    do {
                                                        StatisticEvent statisticEvent = buildEvent(cursor);
                                                        events.add(statisticEvent);

                                                    } while (cursor.moveToNext());

                                                    return events;
                                                }
                                            },
                new ArrayList<StatisticEvent>()
        );
    }

    /**
     * Column positions are fixed, so both select resources must return these twelve columns in
     * this order: action, parameters 1 and 2, origin, OS version, app version, app number, event
     * time, access type, locale, session id, user id.
     */
    private StatisticEvent buildEvent(Cursor cursor) {
        StatisticEvent event = new StatisticEvent();

        event.setAction(cursor.getString(0));
        event.setActionParameter1(cursor.getString(1));
        event.setActionParameter2(cursor.getString(2));

        event.setActionFrom(cursor.getString(3));

        event.setDeviceOsVersion(cursor.getString(4));

        event.setApplicationVersion(cursor.getString(5));
        event.setApplicationVersionNumber(cursor.getString(6));

        event.setEventTime(cursor.getString(7));
        event.setInternetAccessType(cursor.getString(8));
        event.setLocale(cursor.getString(9));
        event.setSessionId(cursor.getString(10));
        event.setUserId(cursor.getString(11));
        return event;
    }

    public void pushEvent(StatisticEvent event) {
        // Each event field is bound as a string under a name that must match a placeholder in the
        // insert statement resource.
        SQLiteQueryFactory.buildSQLQuery(dataProvider,
                sqlPushStats)
                .addStringParam(":action", event.getAction())
                .addStringParam(":parameter_1", event.getActionParameter1())
                .addStringParam(":parameter_2", event.getActionParameter2())
                .addStringParam(":origin", event.getActionFrom())
                .addStringParam(":device_os_version", event.getDeviceOsVersion())
                .addStringParam(":app_version", event.getApplicationVersion())
                .addStringParam(":app_number", event.getApplicationVersionNumber())
                .addStringParam(":event_time", event.getEventTime())
                .addStringParam(":internet_access_type", event.getInternetAccessType())
                .addStringParam(":locale", event.getLocale())
                .addStringParam(":session_id", event.getSessionId())
                .addStringParam(":user_id", event.getUserId())
                .exec();
    }

    public void eraseAll() {
        SQLiteQuery deleteQuery = SQLiteQueryFactory.buildSQLQuery(dataProvider, sqlDeleteAllStats);
        deleteQuery.exec();
    }

    public void erase(int recordCount) {
        // Which rows the count refers to is decided by the delete statement resource, which takes
        // a :count placeholder.
        SQLiteQuery deleteQuery = SQLiteQueryFactory.buildSQLQuery(dataProvider, sqlDeleteCountStats);
        deleteQuery.addParam(":count", recordCount);
        deleteQuery.exec();
    }
}
