package com.syrivel.infrastructure.android.db;

import android.database.Cursor;
import android.util.Log;

import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.domain.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * SQLiteQueryUtils provide a set of tools to safely read data from a Cursor.
 */
public class SQLiteQueryUtils {
	
	/**
	 * Timestamp 0 is the sentinel for a missing or unparsable date, so callers can test getTime()
	 * == 0 instead of null.
	 */
	private static Date getErrorDate() {
		return new Date(0);
	}
	
	public static boolean getBoolean(Cursor c, int colIndex) {
		int value = c.getInt(colIndex);
		// Only exactly 1 counts as true; any other stored integer reads as false.
		return value == 1;
	}
	
	public static boolean getBoolean(Cursor c, String field) {
		int columnIndex = c.getColumnIndex(field);
		// A column absent from the cursor reads as false rather than throwing.
		return (columnIndex != -1) ? getBoolean(c, columnIndex) : false;
	}

	/**
	 * Convert output of the SQLite query to string.
	 * 
	 * @param c
	 *            Object for browsing through the result of a SQL query
	 * @param fieldName
	 *            the name of the column to extract
	 * @return the query result formatted as a string.
	 */
	public static String getStringFromFieldName(Cursor c, String fieldName) {
		int columnIndex = c.getColumnIndex(fieldName);
		// A missing column gives "", while a present column holding SQL NULL gives whatever
		// getString returns.
		return (columnIndex != -1) ? c.getString(columnIndex) : "";
	}

	public static String getString(Cursor c, String fieldName, String defaultValue) {
		String value = getStringFromFieldName(c, fieldName);
		// The default applies only when getStringFromFieldName returns null, never for a missing
		// column, which already comes back as "".
		return (value != null ? value : defaultValue);
	}

	public static Date parseDateTime(String sqlDate) {
		// Falls back to the current time when the string cannot be parsed.
		return parseDateTime(sqlDate, new Date());
	}

	/**
	 * Any exception, including a null input, is swallowed and the given default is returned
	 * unchanged.
	 */
	public static Date parseDateTime(String sqlDate, Date defaultDate) {
		try {
			defaultDate = SimpleDateFormatCache.getSQLDateFormat().parse(
					sqlDate);
		} catch (Exception e) {
			// ignored
		}
		return defaultDate;
	}

	public static Date parseDateTime(Cursor c, String fieldName, Date defaultDate) {
		String stringDate = getStringFromFieldName(c, fieldName);
		return parseDateTime(stringDate, defaultDate);
	}

	/**
	 * Convert output of the SQLite query to date.
	 * 
	 * @param c
	 *            Object for browsing through the result of a SQL query
	 * @param fieldName
	 *            the name of the column to extract
	 * @return the query result formatted as a java.util.Date object.
	 */
	public static Date getDateTimeFromFieldName(Cursor c, String fieldName) {
		int columnIndex = c.getColumnIndex(fieldName);
		if (columnIndex != -1) {
			// Set before the try so the log message has a value even when getString itself throws.
			String sqlDate = Constants.EMPTY_STRING;
			try {
				sqlDate = c.getString(columnIndex);
				SimpleDateFormat dateFormat = SimpleDateFormatCache
						.getSimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
				return dateFormat.parse(sqlDate);
			} catch (Exception e) {
				Log.e(SQLiteQueryUtils.class.getName(), "Cannot parse ["
						+ sqlDate + "]: " + e.getMessage());
			}
		}

		// Never return null. Return a date with timestamp == 0
		return getErrorDate();
	}

	/**
	 * Convert output of the SQLite query to date.
	 * 
	 * @param c
	 *            Object for browsing through the result of a SQL query
	 * @param fieldName
	 *            the name of the column to extract
	 * @return the query result formatted as a java.util.Date object.
	 */
	public static Date getDateFromFieldName(Cursor c, String fieldName) {
		String stringDate = getStringFromFieldName(c, fieldName);
		return parseDate(stringDate);
	}
	
	/**
	 * Converts dates from the edition configuration
	 * 
	 * @param date date string
	 * @return Date 
	 */
	public static Date parseEditionConfigDate(final String date) {
		return parseDate(date);
	}

	/**
	 * Converts dates from the edition configuration
	 * 
	 * @param date date string
	 * @return Date, or a date with timestamp == 0 when parsing fails
	 */
	public static Date parseDate(final String date) {
		// A null or unparsable string yields the timestamp-0 date, never null.
		try {
			SimpleDateFormat dateFormat = SimpleDateFormatCache.getEditionConfigSQLDateFormat();
			return dateFormat.parse(date);
		} catch (Exception e) {
			return getErrorDate();
		}
	}

	/**
	 * Convert input for the SQLite query to string.
	 * 
	 * @param date
	 * @return date formated as a string (used to generate SQL query)
	 */
	public static String formatSQLDate(Date date) {
		SimpleDateFormat dateFormat = SimpleDateFormatCache.getSQLDateFormat();
		return dateFormat.format(date);
	}

	/**
	 * Convert output of the SQLite query to int.
	 * 
	 * @param c
	 *            Object for browsing through the result of a SQL query
	 * @param fieldName
	 *            the name of the column to extract
	 * @return the query result formatted as a Integer (if the column is
	 *         missing or null, return -1)
	 */
	public static int getInt(Cursor c, String fieldName) {
		int columnIndex = c.getColumnIndex(fieldName);
		// Returns -1 for both a missing column and a NULL value, so a stored -1 cannot be told
		// apart from either.
		return (columnIndex != -1 && !c.isNull(columnIndex)) ? c.getInt(columnIndex)
				: -1;
	}

}
