package com.syrivel.android.core.utils;

import android.content.Context;
import android.text.format.DateFormat;

import com.syrivel.atouch.infrastructure.android.locale.LocaleService;

import java.util.Date;
import java.util.Locale;

/**
 * Formats dates for display, in the user's current locale. Hours follow the device's 12/24 hour
 * setting.
 */
public class DateUtils {

    private static final String SHORT_DAY_SHORT_MONTH = "dMMM";
    private static final String SHORT_DAY_SHORT_MONTH_YEAR = "dMMMyyyy";
    private static final String LONG_WEEKDAY_LONG_MONTH = "EEEEdMMMM";
    private static final String LONG_WEEKDAY = "EEEE";
    private static final String HOUR_MINUTE_24 = "Hm";
    private static final String HOUR_MINUTE_12 = "hma";

    private DateUtils() {
    }

    /**
     * For example "14:05" or "2:05 PM".
     */
    public static String formatHourMinute(Context context, Date date) {
        return format(context, date, hourSkeleton(context));
    }

    /**
     * For example "21 Mar".
     */
    public static String formatShortDayShortMonth(Context context, Date date) {
        return format(context, date, SHORT_DAY_SHORT_MONTH);
    }

    /**
     * For example "21 Mar 2017".
     */
    public static String formatShortDayShortMonthYear(Context context, Date date) {
        return format(context, date, SHORT_DAY_SHORT_MONTH_YEAR);
    }

    /**
     * For example "21 Mar, 14:05".
     */
    public static String formatShortDayShortMonthAndHour(Context context, Date date) {
        return format(context, date, SHORT_DAY_SHORT_MONTH + hourSkeleton(context));
    }

    /**
     * For example "Tuesday 21 March".
     */
    public static String formatLongWeekdayLongMonth(Context context, Date date) {
        return format(context, date, LONG_WEEKDAY_LONG_MONTH);
    }

    /**
     * For example "Tuesday 21 March, 14:05".
     */
    public static String formatLongWeekdayLongMonthAndHour(Context context, Date date) {
        return format(context, date, LONG_WEEKDAY_LONG_MONTH + hourSkeleton(context));
    }

    /**
     * For example "Tuesday 14:05".
     */
    public static String formatHourAndWeekDayName(Context context, Date date) {
        return format(context, date, LONG_WEEKDAY + hourSkeleton(context));
    }

    private static String hourSkeleton(Context context) {
        return DateFormat.is24HourFormat(context) ? HOUR_MINUTE_24 : HOUR_MINUTE_12;
    }

    /**
     * The skeleton lists the fields wanted; the locale decides their order and separators. A null
     * date gives "".
     */
    private static String format(Context context, Date date, String skeleton) {
        if (date == null) {
            return "";
        }
        Locale locale = LocaleService.getUserCurrentLocale(context);
        String pattern = DateFormat.getBestDateTimePattern(locale, skeleton);
        return SimpleDateFormatCache.getSimpleDateFormat(pattern, locale).format(date);
    }
}
