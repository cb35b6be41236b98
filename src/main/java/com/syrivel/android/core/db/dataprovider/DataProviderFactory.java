package com.syrivel.android.core.db.dataprovider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.syrivel.android.core.db.dataprovider.settings.ShowDatabaseSettings;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Gives the show database of the user's current locale.
 * <p>
 * Each locale has its own database. It is packaged as the asset parts
 * {@code database/<locale>.sqlite.0.part}, {@code .1.part}, ... and staged to
 * {@code databases/show_<locale>.sqlite} in the application data folder, for example
 * {@code databases/show_en_US.sqlite}.
 */
public class DataProviderFactory {

    static final String SHOW_DATABASE_PREFIX = "show_";
    static final String DATABASE_EXTENSION = ".sqlite";
    private static final String SHOW_DATABASE_ASSET_FOLDER = "database";
    private static final int SHOW_DATABASE_VERSION = 1;

    /**
     * One open helper per database file for the whole process, so every caller shares the same
     * connection.
     */
    private static final Map<String, DataProvider> SHOW_DATABASES = new HashMap<String, DataProvider>();

    private DataProviderFactory() {
    }

    public static DataProvider getShowDatabase(Context context) {
        ShowDatabaseSettings settings = buildShowDatabaseSettings(context);
        synchronized (SHOW_DATABASES) {
            DataProvider provider = SHOW_DATABASES.get(settings.getDatabasePath());
            if (provider == null) {
                provider = new DataProvider(context.getApplicationContext(), settings, SHOW_DATABASE_VERSION);
                SHOW_DATABASES.put(settings.getDatabasePath(), provider);
            }
            return provider;
        }
    }

    /**
     * Closes and deletes every show database found in the databases folder, whatever its locale.
     */
    public static void deleteAllShowDatabases(Context context) {
        synchronized (SHOW_DATABASES) {
            for (DataProvider provider : SHOW_DATABASES.values()) {
                provider.close();
            }
            SHOW_DATABASES.clear();
        }
        File databasesFolder = context.getDatabasePath(SHOW_DATABASE_PREFIX + DATABASE_EXTENSION).getParentFile();
        File[] files = databasesFolder == null ? null : databasesFolder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (name.startsWith(SHOW_DATABASE_PREFIX) && name.endsWith(DATABASE_EXTENSION)) {
                SQLiteDatabase.deleteDatabase(file);
            }
        }
    }

    private static ShowDatabaseSettings buildShowDatabaseSettings(Context context) {
        String locale = LocaleService.getUserCurrentLocaleAsString(context);
        String databaseName = SHOW_DATABASE_PREFIX + locale + DATABASE_EXTENSION;
        String databasePath = context.getDatabasePath(databaseName).getAbsolutePath();
        return new ShowDatabaseSettings(databaseName, databasePath, SHOW_DATABASE_ASSET_FOLDER, locale + DATABASE_EXTENSION);
    }
}
