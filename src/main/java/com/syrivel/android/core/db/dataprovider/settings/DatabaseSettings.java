package com.syrivel.android.core.db.dataprovider.settings;

/**
 * Where a database lives on the device.
 */
public abstract class DatabaseSettings {

    private final String databaseName;
    private final String databasePath;

    /**
     * @param databaseName the file name of the database, for example "statistics.db.sqlite"
     * @param databasePath the absolute path of the database file
     */
    protected DatabaseSettings(String databaseName, String databasePath) {
        this.databaseName = databaseName;
        this.databasePath = databasePath;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getDatabasePath() {
        return databasePath;
    }
}
