/*
 * Wipes the app's stored data once the previous show is old enough. If the database is loaded, it
 * reads the show end date with an SQL query and compares the whole days since then with a
 * configured integer. If more days have passed, it empties the files, shared_prefs, app_webview
 * and cache directories and clears SherpaPreferences.
 */
package com.syrivel.atouch.infrastructure.android;

import android.content.Context;
import android.util.Log;

import com.syrivel.android.R;
import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;

import org.apache.commons.io.FileUtils;

public class OldShowFilesRemover {

    private static final String LOG_TAG = "OldShowFilesRemover";

    /**
     * True only when deletion ran; false when the database is not loaded or the show ended too
     * recently. Directory errors are only logged, so true does not mean every file went.
     */
    public static boolean tryDeleteFilesFromPreviousShow(Context context) {
        boolean filesDeleted = false;
        if (DatabaseService.databaseIsLoaded(context)) {
            if (canDeleteFilesFromPreviousShow(context)) {
                deleteAllFiles(context);
                filesDeleted = true;
            }
        } else {
            filesDeleted = false;
        }

        return filesDeleted;
    }

    private static boolean canDeleteFilesFromPreviousShow(Context context) {
        Calendar previousShowEndDate = Calendar.getInstance();

        // If the query or parsing fails, the end date stays at now, so daysBetween is 0 and
        // nothing is deleted unless the configured value is negative.
        try {
            String showEndDate = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_get_endtime).execForString();
            previousShowEndDate.setTime(SimpleDateFormatCache.getSQLDateFormat().parse(showEndDate));
        } catch (ParseException e) {
            Log.d(LOG_TAG, "Could not parse show end date from DB: " + e.getMessage());
        } catch (Exception e) {
            Log.d(LOG_TAG, "Cold not read show end date from DB: " + e.getMessage());
        }

        Calendar currentDate = Calendar.getInstance();
        // Integer division by 86,400,000 ms truncates, e.g. 36 hours gives 1. The check is strict,
        // so a setting of 7 needs at least 8 whole days.
        long daysBetween = (currentDate.getTimeInMillis() - previousShowEndDate.getTimeInMillis()) / (24 * 60 * 60 * 1000);
        int minimumDaysBetweenShows = context.getResources().getInteger(R.integer.maxDaysBetweenOldAndNewShows);

        return daysBetween > minimumDaysBetweenShows;
    }

    private static void deleteAllFiles(Context context) {
        String filesPath = context.getFilesDir().getPath();
        deleteAllFilesAndSubfolderInSpecificDir(filesPath);
        // Sibling directories are located by substituting the text "files" in the files-directory
        // path, e.g. .../files becomes .../shared_prefs.
        deleteAllFilesAndSubfolderInSpecificDir(filesPath.replace("files", "shared_prefs"));
        deleteAllFilesAndSubfolderInSpecificDir(filesPath.replace("files", "app_webview"));

        String cachePath = context.getCacheDir().getPath();
        deleteAllFilesAndSubfolderInSpecificDir(cachePath);

        SherpaPreferences sherpaPreferences = SherpaPreferences.open(context);
        sherpaPreferences.clearAll();
    }

    private static void deleteAllFilesAndSubfolderInSpecificDir(String filePath) {
        File dir = new File(filePath);
        try {
            // Empties the directory but keeps it; an IOException is logged and the remaining
            // directories are still processed.
            FileUtils.cleanDirectory(dir);
        } catch (IOException e) {
            Log.d(LOG_TAG, "Could not delete files and folders: " + dir);
        }
    }
}
