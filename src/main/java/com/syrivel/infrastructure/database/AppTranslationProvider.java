package com.syrivel.infrastructure.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.android.core.logger.Logger;

/**
 * Texts the show can translate in its database, table {@code app_translation(key, value)} of the
 * show database of the current locale. A text missing there comes from the application resources.
 */
public class AppTranslationProvider {

    private static final String SELECT_TRANSLATION = "SELECT value FROM app_translation WHERE key = ? LIMIT 1";

    private AppTranslationProvider() {
    }

    /**
     * @param key           the translation key, for example "session.registrationRequired.alert.title"
     * @param fallbackResId the string resource used when the show has no non-empty text for the key
     */
    public static String getString(Context context, String key, int fallbackResId) {
        String translation = findTranslation(context, key);
        return translation != null && translation.length() > 0 ? translation : context.getString(fallbackResId);
    }

    private static String findTranslation(Context context, String key) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DataProviderFactory.getShowDatabase(context).getReadableDatabase();
            cursor = db.rawQuery(SELECT_TRANSLATION, new String[]{key});
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (SQLiteException e) {
            Logger.getLogger().w(AppTranslationProvider.class, "No translation for " + key, e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
