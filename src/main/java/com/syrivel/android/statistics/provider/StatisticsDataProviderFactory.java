/*
 * Hands out one shared StatisticsDataProvider for the whole process. The first call builds the
 * database settings and the provider and keeps them in static fields; later calls return the
 * cached provider and ignore their context. The file name is the resource name plus ".sqlite",
 * stored under the app's database directory.
 */
package com.syrivel.android.statistics.provider;

import android.content.Context;

import com.syrivel.android.core.db.dataprovider.settings.DatabaseSettings;
import com.syrivel.android.core.db.dataprovider.settings.StatDatabaseSettings;
import com.syrivel.android.statistics.R;

public class StatisticsDataProviderFactory {

    private static StatisticsDataProvider statDataProvider;
    private static DatabaseSettings statDatabaseSettings;

    private static DatabaseSettings buildStatDatabaseSettings(Context context) {
        String databaseName = getCurrentStatDatabase(context);

        String statDatabasePath = context.getDatabasePath(databaseName).getAbsolutePath();

        // Name and absolute path are passed together; for example, a resource name "stats" gives
        // "stats.sqlite" inside the database directory.
        return new StatDatabaseSettings(databaseName, statDatabasePath);
    }

    private static String getCurrentStatDatabase(Context context) {
        String databaseRawName = context.getString(R.string.statistics_database_name);
        return databaseRawName + ".sqlite";
    }

    public static StatisticsDataProvider getStatDatabase(Context context) {

        if (statDatabaseSettings == null) {
            statDatabaseSettings = buildStatDatabaseSettings(context);
        }

        if (statDataProvider == null) {
            // The application context is kept, so the cached provider does not hold on to the
            // caller's activity; the schema version is fixed at 1.
            statDataProvider = new StatisticsDataProvider(context.getApplicationContext(),
                    statDatabaseSettings, 1);
        }

        return statDataProvider;
    }
}
