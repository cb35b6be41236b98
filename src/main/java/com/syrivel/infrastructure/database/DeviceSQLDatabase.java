package com.syrivel.infrastructure.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.common.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The show database of the current locale, seen as a revisioned store.
 * <p>
 * The revision is the last row of the table {@code revision(revision_id)}: a database without
 * that table, or with an empty one, is at revision "0". A revision script (the content of
 * {@code updates.<revision>.sql}) is plain SQL; it must itself record the revision it brings in
 * that table, for example {@code INSERT INTO revision (revision_id) VALUES ('42');}.
 */
public class DeviceSQLDatabase {

    private static final String INITIAL_REVISION = "0";
    private static final String SELECT_REVISION = "SELECT revision_id FROM revision ORDER BY rowid DESC LIMIT 1";
    private static final Pattern TRIGGER_START = Pattern.compile("^CREATE\\s+(TEMP\\s+|TEMPORARY\\s+)?TRIGGER\\b.*", Pattern.DOTALL);
    private static final Pattern TRIGGER_END = Pattern.compile(".*;\\s*END\\s*$", Pattern.DOTALL);

    private final Context context;

    public DeviceSQLDatabase(Context context) {
        this.context = context;
    }

    /**
     * @return the current revision of the database, "0" when none is recorded
     */
    public String resolveRevisionId() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DataProviderFactory.getShowDatabase(context).getReadableDatabase();
            cursor = db.rawQuery(SELECT_REVISION, null);
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
            return INITIAL_REVISION;
        } catch (SQLiteException e) {
            return INITIAL_REVISION;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Runs every statement of the revision script in one transaction: when one statement fails,
     * none is kept and the error is thrown. The stream is not closed.
     */
    public void applyRevisions(InputStream revisionsStream) throws IOException {
        List<String> statements = splitStatements(IOUtils.inputStreamToString(revisionsStream));
        if (statements.isEmpty()) {
            return;
        }
        SQLiteDatabase db = DataProviderFactory.getShowDatabase(context).getWritableDatabase();
        db.beginTransaction();
        try {
            for (String statement : statements) {
                db.execSQL(statement);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Splits a script into statements at the semicolons found outside quotes and comments. The
     * semicolons inside the body of a CREATE TRIGGER statement do not end it. Comments are dropped.
     */
    static List<String> splitStatements(String script) {
        List<String> statements = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        int length = script.length();
        int i = 0;
        while (i < length) {
            char c = script.charAt(i);
            if (c == '\'' || c == '"' || c == '`' || c == '[') {
                char closing = c == '[' ? ']' : c;
                int end = i + 1;
                while (end < length) {
                    if (script.charAt(end) == closing) {
                        // A doubled quote inside a literal stands for the quote itself.
                        if (closing != ']' && end + 1 < length && script.charAt(end + 1) == closing) {
                            end += 2;
                            continue;
                        }
                        break;
                    }
                    end++;
                }
                int stop = Math.min(end + 1, length);
                current.append(script, i, stop);
                i = stop;
            } else if (c == '-' && i + 1 < length && script.charAt(i + 1) == '-') {
                int end = script.indexOf('\n', i);
                i = end < 0 ? length : end;
            } else if (c == '/' && i + 1 < length && script.charAt(i + 1) == '*') {
                int end = script.indexOf("*/", i + 2);
                i = end < 0 ? length : end + 2;
                current.append(' ');
            } else if (c == ';') {
                String statement = current.toString().trim();
                String upper = statement.toUpperCase(Locale.US);
                if (TRIGGER_START.matcher(upper).matches() && !TRIGGER_END.matcher(upper).matches()) {
                    current.append(c);
                } else {
                    if (statement.length() > 0) {
                        statements.add(statement);
                    }
                    current.setLength(0);
                }
                i++;
            } else {
                current.append(c);
                i++;
            }
        }
        String last = current.toString().trim();
        if (last.length() > 0) {
            statements.add(last);
        }
        return statements;
    }
}
