/*
 * Statistics database helper that creates the events table when the database is first created. The
 * create statement comes from a string resource and runs after the base class onCreate.
 */
package com.syrivel.android.statistics.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.syrivel.android.core.db.dataprovider.DataProvider;
import com.syrivel.android.core.db.dataprovider.settings.DatabaseSettings;
import com.syrivel.android.statistics.R;

import java.io.IOException;

public class StatisticsDataProvider extends DataProvider {

    private String createEventTable;

    StatisticsDataProvider(Context applicationContext, DatabaseSettings dbSettings, int version) {
        super(applicationContext, dbSettings, version);

        // Loaded here because onCreate gets no context to read the resource from.
        createEventTable = applicationContext.getString(R.string.sql_req_create_table_select_event);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);

        db.execSQL(createEventTable);
    }

    @Deprecated
    @Override
    public synchronized void createDataBase(Context context) throws IOException {
        // When the file is absent, opening the database creates it, which runs onCreate and so
        // creates the event table; the handle is closed straight away.
        if (!dbExists()) {
            //by calling this method an empty database will be created into the default system path
            SQLiteDatabase db = this.getReadableDatabase();

            if (db != null) {
                db.close();
            }
        }
    }

}
