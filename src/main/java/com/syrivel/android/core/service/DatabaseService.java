package com.syrivel.android.core.service;

import android.content.Context;

import com.syrivel.android.core.db.dataprovider.DataProvider;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.infrastructure.database.DeviceSQLDatabase;

/**
 * Stages and removes the show database of the user's locale (see {@link DataProviderFactory} for
 * the asset and file names).
 */
public class DatabaseService {

    private DatabaseService() {
    }

    /**
     * Copies the packaged database of the user's current locale to the device when it is not there
     * yet, and records its revision for that locale.
     *
     * @throws Exception when the assets hold no database for the locale or the copy fails
     */
    public static void createShowLocalizedDatabase(Context context) throws Exception {
        DataProvider showDatabase = DataProviderFactory.getShowDatabase(context);
        if (showDatabase.dbExists()) {
            return;
        }
        showDatabase.createDataBase(context);

        String locale = LocaleService.getUserCurrentLocaleAsString(context);
        String revision = new DeviceSQLDatabase(context).resolveRevisionId();
        SherpaPreferences.open(context).storeLastLocaleRevision(locale, revision);
    }

    /**
     * @return true when the database of the user's current locale is on the device
     */
    public static boolean databaseIsLoaded(Context context) {
        return DataProviderFactory.getShowDatabase(context).dbExists();
    }

    /**
     * Closes and deletes the show databases of every locale; the next start stages them again.
     */
    public static void deleteDatabase(Context context) {
        DataProviderFactory.deleteAllShowDatabases(context);
    }
}
