package com.syrivel.android.core.utils;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.locale.LocaleService;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps the date formats the application uses. SimpleDateFormat is not thread safe, so each
 * thread gets its own instances.
 */
public class SimpleDateFormatCache {

    /**
     * Dates and times stored in the databases, for example "2017-03-21 14:05:00".
     */
    private static final String SQL_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Days of the edition configuration (show start and end, day filters), for example
     * "2017-03-21".
     */
    private static final String EDITION_CONFIG_SQL_DATE_FORMAT = "yyyy-MM-dd";

    private static final ThreadLocal<Map<String, SimpleDateFormat>> FORMATS = new ThreadLocal<Map<String, SimpleDateFormat>>() {
        @Override
        protected Map<String, SimpleDateFormat> initialValue() {
            return new HashMap<String, SimpleDateFormat>();
        }
    };

    private SimpleDateFormatCache() {
    }

    public static SimpleDateFormat getSQLDateFormat() {
        return getSimpleDateFormat(SQL_DATE_FORMAT, Locale.US);
    }

    public static SimpleDateFormat getEditionConfigSQLDateFormat() {
        return getSimpleDateFormat(EDITION_CONFIG_SQL_DATE_FORMAT, Locale.US);
    }

    /**
     * The format whose pattern is the given string resource, in the user's current locale.
     */
    public static SimpleDateFormat getSimpleDateFormatForCurrentLocale(Context context, int patternResId) {
        return getSimpleDateFormat(context.getString(patternResId), LocaleService.getUserCurrentLocale(context));
    }

    /**
     * A format for machine-readable dates: the pattern in the US locale, so digits and names do not
     * change with the device language.
     */
    public static SimpleDateFormat getSimpleDateFormat(String pattern) {
        return getSimpleDateFormat(pattern, Locale.US);
    }

    public static SimpleDateFormat getSimpleDateFormat(String pattern, Locale locale) {
        Map<String, SimpleDateFormat> formats = FORMATS.get();
        String key = locale + "|" + pattern;
        SimpleDateFormat format = formats.get(key);
        if (format == null) {
            format = new SimpleDateFormat(pattern, locale);
            formats.put(key, format);
        }
        return format;
    }
}
