package com.syrivel.android.core.db.dataprovider.settings;

/**
 * Settings of the statistics database, which the application creates empty.
 */
public class StatDatabaseSettings extends DatabaseSettings {

    public StatDatabaseSettings(String databaseName, String databasePath) {
        super(databaseName, databasePath);
    }
}
