package com.syrivel.testsupport;

import android.content.Context;

import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.Calendar;
import java.util.Date;

/**
 * Moves the staged sample show (its dates, days and session times) so that its first day is
 * yesterday and today is its second day, whatever the date the tests run on.
 */
public final class ShowDays {

    private static final String[] SHIFTS = {
            "UPDATE edition_config SET value = date(value, :shift) WHERE section = 'EDITION'"
                    + " AND key IN ('START_DATE', 'END_DATE')",
            "UPDATE edition_day SET day = date(day, :shift)",
            "UPDATE session SET startDate = datetime(startDate, :shift), endDate = datetime(endDate, :shift)" };

    private ShowDays() {
    }

    public static void startYesterday(Context context) {
        long days = Math.round(Double.parseDouble(SQLiteQueryFactory.buildShowDataQuery(context,
                "SELECT julianday(:yesterday) - julianday(value) FROM edition_config"
                        + " WHERE section = 'EDITION' AND key = 'START_DATE'")
                .addStringParam(":yesterday", day(-1)).execForString()));
        for (String shift : SHIFTS) {
            SQLiteQueryFactory.buildShowDataQuery(context, shift).addStringParam(":shift", days + " days").exec();
        }
    }

    /**
     * The time on the day this many days from today.
     */
    public static Date at(int daysFromToday, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private static String day(int daysFromToday) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(at(daysFromToday, 0, 0));
    }
}
