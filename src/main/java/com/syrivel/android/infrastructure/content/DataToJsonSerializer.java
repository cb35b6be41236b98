/*
 * Turns the rows of two SQL queries, stored as Android string resources, into JSON text for
 * syncing. Both entry points put the rows of the dirty-records query under "dirty_records". The
 * full variant also adds "record_timestamps", built from a second query whose timestamp and
 * sherpa_keys columns are read by name. Dirty rows are copied column by column as strings, with
 * pl_dt columns reformatted and empty values turned into JSON null. Each query's cursor is read
 * once and then closed.
 */
package com.syrivel.android.infrastructure.content;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class DataToJsonSerializer {

    private static final String TAG_DIRTY_RECORDS = "dirty_records";
    private static final String TAG_RECORD_TIMESTAMP = "record_timestamps";
    private static final String TAG_SHERPA_KEYS = "sherpa_keys";
    private static final String TAG_TIMESTAMP = "timestamp";

    /**
     * Output shape is an object holding one array of row objects keyed by column name; a query
     * with no rows gives an empty array.
     */
    public static String buildPartialSync(Context context) {
        JSONObject result = new JSONObject();
        JSONArray records = getDirtyRecords(context);
        result.put(TAG_DIRTY_RECORDS, records);
        return result.toString();
    }

    public static String buildFullSync(Context context) {
        JSONObject result = new JSONObject();
        JSONArray records = getDirtyRecords(context);
        result.put(TAG_DIRTY_RECORDS, records);
        JSONArray timestamps = getRecordTimestamps(context);
        result.put(TAG_RECORD_TIMESTAMP, timestamps);
        return result.toString();
    }

    private static JSONArray getRecordTimestamps(Context context) {
        String request = getRecordTimestampRequest(context);
        JSONArray result = new JSONArray();
        SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(context, request);
        Cursor cursor = query.execForCursor();
        // A result with no rows or no columns skips the loop and yields an empty array; the cursor
        // is still closed below.
        if(cursor.getColumnCount() > 0 && cursor.getCount() > 0) {
            // Columns are looked up by name, so the timestamp query must return columns named
            // exactly timestamp and sherpa_keys.
            int timestampIndex = cursor.getColumnIndex(TAG_TIMESTAMP);
            int sherpaKeysIndex = cursor.getColumnIndex(TAG_SHERPA_KEYS);
            if(cursor.moveToFirst()) {
                do {
                    JSONObject row = getTimestampRow(cursor, timestampIndex, sherpaKeysIndex);
                    result.add(row);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return result;
    }

    private static JSONObject getTimestampRow(Cursor cursor, int timestampIndex, int keyIndex) {
        JSONObject result = new JSONObject();
        result.put(TAG_TIMESTAMP, cursor.getString(timestampIndex));

        String keys = cursor.getString(keyIndex);
        // Keys are split on commas without trimming, so "a,b" becomes ["a","b"] and "a, b" becomes
        // ["a"," b"]; a null or empty list leaves sherpa_keys out of the row entirely.
        if(StringUtils.isNotNullAndNotEmpty(keys)) {
            String[] keyList = keys.split(",");
            JSONArray keyArray = new JSONArray();
            for(String key : keyList) {
                keyArray.add(key);
            }
            result.put(TAG_SHERPA_KEYS, keyArray);
        }
        return result;
    }

    private static String getRecordTimestampRequest(Context context) {
        return context.getString(R.string.sql_req_sync_record_timestamps);
    }

    private static JSONArray getDirtyRecords(Context context) {
        String request = getDirtyRecordsRequest(context);
        JSONArray result = new JSONArray();
        SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(context, request);
        Cursor cursor = query.execForCursor();
        if(cursor.getColumnCount() > 0 && cursor.getCount() > 0) {
            String[] columns = cursor.getColumnNames();
            if(cursor.moveToFirst()) {
                do {
                    JSONObject row = extractRow(cursor, columns);
                    result.add(row);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return result;
    }

    private static JSONObject extractRow(Cursor cursor, String[] columns) {
        JSONObject row = new JSONObject();
        for(int pos = 0; pos < columns.length; pos++) {
            // The raw string is read first so that it survives unchanged if the date reformatting
            // below throws.
            String value = cursor.getString(pos);
            try {
                // Any column whose lower-cased name starts with pl_dt is parsed as a date-time and
                // rewritten in the SQL date format; a failure is only logged.
                if (cursor.getColumnName(pos).toLowerCase().startsWith("pl_dt")) {
                    value = SimpleDateFormatCache.getSQLDateFormat().format(SQLiteQueryUtils.parseDateTime(cursor,
                            cursor.getColumnName(pos), null));
                }
            }
            catch (Exception e) {
                Logger.getLogger().e(DataToJsonSerializer.class, e.getLocalizedMessage(), e);
            }
            String column = columns[pos];
            // Null and empty values both become JSON null, so consumers never see an empty string
            // for a column.
            if( StringUtils.isNullOrEmpty(value)) {
                value = null;
            }
            // Column names are used as keys, so a repeated name keeps only the last column's
            // value.
            row.put(column, value);
        }
        return row;
    }

    private static String getDirtyRecordsRequest(Context context) {
        return context.getString(R.string.sql_req_sync_dirty_records);
    }

}
