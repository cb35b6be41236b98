package com.syrivel.android.core.db.dataprovider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.syrivel.android.core.db.dataprovider.settings.DatabaseSettings;
import com.syrivel.android.core.db.dataprovider.settings.ShowDatabaseSettings;
import com.syrivel.android.core.utils.file.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Opens one SQLite database described by its {@link DatabaseSettings}. The database of a show is
 * not created by SQL: it is copied from the packaged assets by {@link #createDataBase(Context)}.
 */
public class DataProvider extends SQLiteOpenHelper {

    private static final String PART_SUFFIX = ".0.part";
    private static final String TEMPORARY_SUFFIX = ".tmp";
    private static final String COUNT_OWN_TABLES = "SELECT count(*) FROM sqlite_master WHERE type = 'table'"
            + " AND name NOT IN ('android_metadata', 'sqlite_sequence')";

    private final DatabaseSettings settings;

    public DataProvider(Context context, DatabaseSettings settings, int version) {
        super(context, settings.getDatabasePath(), null, version);
        this.settings = settings;
    }

    /**
     * Called when the file holds no schema version yet. A staged show database already has its
     * tables, so nothing is created here; subclasses add their own tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * A packaged database may carry any schema version; its content is kept as it is.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * @return true when the database file is there and holds at least one table of its own. A file
     * that only has the tables SQLite or Android add by themselves (for example one opened before
     * the database was staged) does not count.
     */
    public boolean dbExists() {
        File databaseFile = new File(settings.getDatabasePath());
        if (!databaseFile.exists() || databaseFile.length() == 0) {
            return false;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openDatabase(databaseFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            cursor = db.rawQuery(COUNT_OWN_TABLES, null);
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (SQLiteException e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Copies the packaged database to its device path, unless it is already there. The copy is
     * written next to the target first and renamed at the end, so an interrupted copy never leaves
     * a truncated database behind.
     *
     * @throws FileNotFoundException when the assets hold no such database
     * @throws IOException           when the copy fails
     */
    public synchronized void createDataBase(Context context) throws IOException {
        if (dbExists()) {
            return;
        }
        if (!(settings instanceof ShowDatabaseSettings)) {
            throw new FileNotFoundException("No packaged asset for database " + settings.getDatabaseName());
        }
        ShowDatabaseSettings showSettings = (ShowDatabaseSettings) settings;
        if (!FileUtils.isFileInAssets(context, showSettings.getAssetFolder(), showSettings.getAssetName() + PART_SUFFIX)) {
            throw new FileNotFoundException("No packaged database " + showSettings.getAssetFolder() + "/"
                    + showSettings.getAssetName() + PART_SUFFIX);
        }

        File databaseFile = new File(settings.getDatabasePath());
        // A file without the show tables was created by a query made too early: it is replaced.
        close();
        if (databaseFile.exists()) {
            SQLiteDatabase.deleteDatabase(databaseFile);
        }
        File temporaryFile = new File(settings.getDatabasePath() + TEMPORARY_SUFFIX);
        File folder = databaseFile.getParentFile();
        if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create folder " + folder);
        }
        try {
            FileUtils.copyChunkedFileFromAssetsToPath(context, showSettings.getAssetFolder(), showSettings.getAssetName(),
                    temporaryFile.getAbsolutePath());
        } catch (IOException e) {
            temporaryFile.delete();
            throw e;
        } catch (Exception e) {
            temporaryFile.delete();
            throw new IOException("Cannot copy database " + showSettings.getAssetName(), e);
        }
        if (!temporaryFile.renameTo(databaseFile)) {
            temporaryFile.delete();
            throw new IOException("Cannot move the copied database to " + databaseFile);
        }
    }
}
