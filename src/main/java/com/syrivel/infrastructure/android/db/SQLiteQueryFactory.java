package com.syrivel.infrastructure.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syrivel.android.core.db.dataprovider.DataProvider;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;

/**
 * Builds queries on the show database (show data and user data), or on any other database given
 * through its DataProvider.
 */
public class SQLiteQueryFactory {

    private SQLiteQueryFactory() {
    }

    /**
     * A query on the show database, its SQL read from a string resource.
     */
    public static SQLiteQuery buildShowDataQuery(Context context, int sqlResourceId) {
        return buildShowDataQuery(context, context.getString(sqlResourceId));
    }

    public static SQLiteQuery buildShowDataQuery(Context context, String sql) {
        return new SQLiteQuery(getShowDatabase(context), sql);
    }

    /**
     * A query on the show database for SQL that takes no parameter.
     */
    public static SQLiteQuery buildShowDataQueryWithNoParameter(Context context, int sqlResourceId) {
        return buildShowDataQuery(context, sqlResourceId);
    }

    public static SQLiteQuery buildSQLQuery(DataProvider dataProvider, String sql) {
        return new SQLiteQuery(dataProvider.getWritableDatabase(), sql);
    }

    /**
     * Runs SQL with positional "?" parameters on the show database. The caller closes the cursor.
     */
    public static Cursor buildShowDataCursor(Context context, String sql, String[] selectionArgs) {
        return getShowDatabase(context).rawQuery(sql, selectionArgs);
    }

    public static Cursor buildShowDataCursor(Context context, String sql) {
        return buildShowDataCursor(context, sql, null);
    }

    private static SQLiteDatabase getShowDatabase(Context context) {
        return DataProviderFactory.getShowDatabase(context).getWritableDatabase();
    }
}
