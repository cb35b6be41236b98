package com.syrivel.infrastructure.android.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A SQL statement with named parameters (":name"), bound before it runs.
 *
 * <p>Each ":name" token of the SQL text that a value was given for is replaced by a "?" placeholder
 * and its value is bound to it, so values never become SQL text. A string array parameter expands
 * to one placeholder per element ("?,?,?"), for use inside IN (...). Tokens inside quoted literals
 * and tokens with no value are left as they are.</p>
 */
public class SQLiteQuery {

    private static final String TAG = SQLiteQuery.class.getSimpleName();

    /**
     * Reads the rows of a query result. The cursor is already on the row to read.
     */
    public interface SqliteTemplate<T> {
        T execute(Cursor cursor) throws Exception;
    }

    private final SQLiteDatabase database;
    private final String sql;
    private final Map<String, Object> parameters = new HashMap<String, Object>();

    SQLiteQuery(SQLiteDatabase database, String sql) {
        this.database = database;
        this.sql = sql;
    }

    public SQLiteQuery addStringParam(String token, String value) {
        parameters.put(token, value);
        return this;
    }

    /**
     * Binds value followed by "%", to match every text that starts with value in a LIKE.
     */
    public SQLiteQuery addStringPrefixParam(String token, String value) {
        parameters.put(token, value == null ? null : value + "%");
        return this;
    }

    /**
     * Binds the value as it was received, for tokens that must take the caller's text unchanged
     * (identifiers read from an intent, for example).
     */
    public SQLiteQuery addRawParam(String token, String value) {
        parameters.put(token, value);
        return this;
    }

    public SQLiteQuery addParam(String token, int value) {
        parameters.put(token, Long.valueOf(value));
        return this;
    }

    public SQLiteQuery addParam(String token, double value) {
        parameters.put(token, Double.valueOf(value));
        return this;
    }

    /**
     * Binds the date in the SQL date format used by the database.
     */
    public SQLiteQuery addDateParam(String token, Date value) {
        parameters.put(token, value == null ? null : SQLiteQueryUtils.formatSQLDate(value));
        return this;
    }

    /**
     * Binds every element as its own parameter: the token becomes a comma-separated list of
     * placeholders. A null array counts as empty.
     */
    public SQLiteQuery addStringArrayParam(String token, String[] values) {
        parameters.put(token, values == null ? new String[0] : values.clone());
        return this;
    }

    /**
     * Runs a statement that returns no rows (insert, update, delete...).
     */
    public void exec() {
        BoundStatement bound = bind();
        SQLiteStatement statement = database.compileStatement(bound.sql);
        try {
            bindArguments(statement, bound.arguments);
            statement.execute();
        } finally {
            statement.close();
        }
    }

    /**
     * Runs the query. The caller owns the returned cursor and must close it.
     */
    public Cursor execForCursor() {
        final BoundStatement bound = bind();
        return database.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
                    android.database.sqlite.SQLiteQuery query) {
                bindArguments(query, bound.arguments);
                return new SQLiteCursor(driver, editTable, query);
            }
        }, bound.sql, null, null);
    }

    /**
     * @return the first column of the first row, or null when there is no row
     */
    public String execForString() {
        Cursor cursor = execForCursor();
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * @return the first column of the first row, or defaultValue when there is no row or the
     * value is NULL
     */
    public String execForString(String defaultValue) {
        String value = execForString();
        return value == null ? defaultValue : value;
    }

    /**
     * @return the first column of the first row as an int, or 0 when there is no row
     */
    public int execForInt() {
        Cursor cursor = execForCursor();
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * @return the first column of the first row as a long, or 0 when there is no row
     */
    public long execForLong() {
        Cursor cursor = execForCursor();
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        } finally {
            cursor.close();
        }
    }

    /**
     * @return true when the first column of the first row is a non-zero number, false when it is
     * zero or NULL or when there is no row
     */
    public boolean execForBoolean() {
        Cursor cursor = execForCursor();
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) && cursor.getLong(0) != 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Runs the template once, on the first row, and returns its result. Returns defaultValue when
     * there is no row or when the template fails.
     */
    public <T> T applyTemplate(SqliteTemplate<T> template, T defaultValue) {
        Cursor cursor = execForCursor();
        try {
            if (cursor.moveToFirst()) {
                return template.execute(cursor);
            }
        } catch (Exception e) {
            Log.e(TAG, "Unable to read the result of: " + sql, e);
        } finally {
            cursor.close();
        }
        return defaultValue;
    }

    /**
     * Runs the template on every row, in order, and returns the results. A row whose template
     * fails stops the reading: the rows read before it are returned.
     */
    public <T> List<T> list(SqliteTemplate<T> template) {
        List<T> result = new ArrayList<T>();
        Cursor cursor = execForCursor();
        try {
            while (cursor.moveToNext()) {
                result.add(template.execute(cursor));
            }
        } catch (Exception e) {
            Log.e(TAG, "Unable to read the result of: " + sql, e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Replaces each known ":token" outside quoted literals by placeholders and collects the bound
     * values in placeholder order.
     */
    BoundStatement bind() {
        StringBuilder out = new StringBuilder(sql.length());
        List<Object> arguments = new ArrayList<Object>();
        int length = sql.length();
        int i = 0;
        char quote = 0;
        while (i < length) {
            char c = sql.charAt(i);
            if (quote != 0) {
                out.append(c);
                if (c == quote) {
                    quote = 0;
                }
                i++;
            } else if (c == '\'' || c == '"') {
                quote = c;
                out.append(c);
                i++;
            } else if (sql.startsWith("--", i) || sql.startsWith("/*", i)) {
                // Comments are copied as they are: SQLite sees no parameter in them.
                int end = sql.startsWith("--", i) ? sql.indexOf('\n', i) : sql.indexOf("*/", i + 2);
                end = end < 0 ? length : (sql.charAt(end) == '\n' ? end : end + 2);
                out.append(sql, i, end);
                i = end;
            } else if (c == ':' && i + 1 < length && isTokenChar(sql.charAt(i + 1))) {
                int end = i + 1;
                while (end < length && isTokenChar(sql.charAt(end))) {
                    end++;
                }
                String token = sql.substring(i, end);
                if (parameters.containsKey(token)) {
                    appendPlaceholders(out, arguments, parameters.get(token));
                } else {
                    out.append(token);
                }
                i = end;
            } else {
                out.append(c);
                i++;
            }
        }
        return new BoundStatement(out.toString(), arguments);
    }

    private static void appendPlaceholders(StringBuilder out, List<Object> arguments, Object value) {
        if (value instanceof String[]) {
            String[] values = (String[]) value;
            for (int i = 0; i < values.length; i++) {
                out.append(i == 0 ? "?" : ",?");
                arguments.add(values[i]);
            }
        } else {
            out.append('?');
            arguments.add(value);
        }
    }

    private static boolean isTokenChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }

    private static void bindArguments(SQLiteProgram program, List<Object> arguments) {
        for (int i = 0; i < arguments.size(); i++) {
            Object value = arguments.get(i);
            int index = i + 1;
            if (value == null) {
                program.bindNull(index);
            } else if (value instanceof Long) {
                program.bindLong(index, (Long) value);
            } else if (value instanceof Double) {
                program.bindDouble(index, (Double) value);
            } else {
                program.bindString(index, value.toString());
            }
        }
    }

    /**
     * The SQL text with placeholders and the values to bind to them, in order.
     */
    static class BoundStatement {
        final String sql;
        final List<Object> arguments;

        BoundStatement(String sql, List<Object> arguments) {
            this.sql = sql;
            this.arguments = arguments;
        }
    }
}
