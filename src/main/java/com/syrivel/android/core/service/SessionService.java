/*
 * Looks up one session row by id through a parameterised query on the show database and maps its
 * columns to a Session. A missing row and an SQLite failure both yield null, and the cursor is
 * closed in either case.
 */
package com.syrivel.android.core.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.domain.entity.Session;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

/**
 * Reads the sessions of the show database (table {@code session}).
 */
public class SessionService {

    /**
     * The id is bound to :id by addStringParam rather than joined into the SQL text; the selected
     * column names must match the names read in getSessionByID.
     */
    private static final String SELECT_SESSION_BY_ID =
            "SELECT id, name, location, startDate, endDate, registrationRequired FROM session WHERE id = :id";

    private SessionService() {
    }

    /**
     * @param sessionId the id of the session
     * @return the session, or null when the show has no session with that id
     */
    public static Session getSessionByID(Context context, String sessionId) {
        Cursor cursor = null;
        try {
            cursor = SQLiteQueryFactory.buildShowDataQuery(context, SELECT_SESSION_BY_ID)
                    .addStringParam(":id", sessionId)
                    .execForCursor();
            // Only the first matching row is mapped; an empty result yields null.
            if (!cursor.moveToFirst()) {
                return null;
            }
            // startDate and endDate are read as text and converted by parseDateTime.
            return new Session(
                    cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                    SQLiteQueryUtils.getStringFromFieldName(cursor, "name"),
                    SQLiteQueryUtils.getStringFromFieldName(cursor, "location"),
                    SQLiteQueryUtils.parseDateTime(SQLiteQueryUtils.getStringFromFieldName(cursor, "startDate")),
                    SQLiteQueryUtils.parseDateTime(SQLiteQueryUtils.getStringFromFieldName(cursor, "endDate")),
                    SQLiteQueryUtils.getBoolean(cursor, "registrationRequired"));
        } catch (SQLiteException e) {
            // A read failure is logged and returned as null, so callers cannot tell it apart from
            // an unknown id.
            Logger.getLogger().w(SessionService.class, "Cannot read session " + sessionId, e);
            return null;
        } finally {
            // The cursor stays null when building or running the query throws, hence the check
            // before closing.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
