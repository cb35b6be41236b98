package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.Date;

/**
 * Reads the sessions of the show database. The counts use the session list queries of the session
 * picker, with no name filter.
 */
public class SessionDataProvider {

    private static final String SELECT_SESSION_NAME = "SELECT name FROM session WHERE id = :id";
    /**
     * The name patterns of the session list queries, here matching every name.
     */
    private static final String ANY_NAME = "%";

    private SessionDataProvider() {
    }

    /**
     * @return the session name, or null when the show has no session with that id
     */
    public static String getSessionName(Context context, int sessionId) {
        return SQLiteQueryFactory.buildShowDataQuery(context, SELECT_SESSION_NAME)
                .addParam(":id", sessionId)
                .execForString();
    }

    /**
     * The number of sessions of the show.
     */
    public static int getSessionCountForShow(Context context) {
        return count(SQLiteQueryFactory.buildShowDataCursor(context,
                context.getString(R.string.sql_req_select_session_list), new String[] { ANY_NAME, ANY_NAME }));
    }

    /**
     * The number of sessions taking place on the given day.
     */
    public static int getSessionCountForDay(Context context, Date day) {
        String dayFilter = SimpleDateFormatCache.getEditionConfigSQLDateFormat().format(day);
        return count(SQLiteQueryFactory.buildShowDataCursor(context,
                context.getString(R.string.sql_req_select_session_list_for_a_day),
                new String[] { ANY_NAME, ANY_NAME, dayFilter, dayFilter }));
    }

    private static int count(Cursor cursor) {
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}
