/*
 * Backs calendar content URIs with an in-memory SQLite database whose tables, calendars and
 * events, are created in onCreate. Every query, insert, update and delete takes its table name
 * from the URI's first path segment. An instances query is rewritten into a subquery over events,
 * filtered to the time window that the URI carries. install registers the provider under the
 * calendar authority so that the app's resolver reaches it.
 */
package com.syrivel.testsupport;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

import org.robolectric.Robolectric;

/**
 * Stand-in for the device's calendar provider (CalendarContract, authority com.android.calendar),
 * which Robolectric does not have: calendars and events kept in memory, and the instances of the
 * events that overlap the window given in the instances URI (one instance an event, no
 * recurrence).
 */
public class CalendarProviderStandIn extends ContentProvider {

    private SQLiteDatabase database;

    /**
     * Installs the provider under the calendar authority.
     */
    public static CalendarProviderStandIn install() {
        return Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so the data lasts only as long as this provider
        // instance.
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, calendar_displayName TEXT,"
                + " calendar_color INTEGER, ownerAccount TEXT, calendar_access_level INTEGER, account_type TEXT)");
        database.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT,"
                + " eventLocation TEXT, description TEXT, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = uri.getPathSegments().get(0);
        if ("instances".equals(table)) {
            // instances/when/<begin>/<end>
            String begin = uri.getPathSegments().get(2);
            String end = uri.getPathSegments().get(3);
            // An event overlaps the window when dtstart <= end and dtend >= begin. For example,
            // with window 100–200, an event spanning 150–250 is kept and one spanning 201–300 is
            // dropped. Long.parseLong throws on a non-numeric segment, so only numbers reach the
            // SQL. Aliasing _id as event_id gives the rows the instances column name.
            table = "(SELECT _id AS event_id, * FROM events WHERE dtstart <= " + Long.parseLong(end)
                    + " AND dtend >= " + Long.parseLong(begin) + ")";
        }
        return database.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insertOrThrow raises an SQLException on a failed insert instead of returning -1; the new
        // row id is appended to the URI.
        long id = database.insertOrThrow(uri.getPathSegments().get(0), null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // update matches one row by the id in the URI's last segment, as in events/5, rather than
        // by the given selection.
        return database.update(uri.getPathSegments().get(0), values, "_id = ?",
                new String[] { uri.getLastPathSegment() });
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Unlike update, delete applies the caller's selection to the whole table; a null
        // selection deletes every row.
        return database.delete(uri.getPathSegments().get(0), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
