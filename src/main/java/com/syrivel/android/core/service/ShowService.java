package com.syrivel.android.core.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.settings.SharedPreferencesService;
import com.syrivel.atouch.infrastructure.android.locale.LocaleUtils;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Facts about the show: the locales it is published in, its parameters and its dates.
 * <p>
 * The locales are read from the packaged assets, not from the database, because they are needed
 * before the database of the chosen locale is staged: each locale has its AppDriver archive
 * {@code <locale>.AppDriver.xml.tar} at the root of the assets, for example
 * {@code en_US.AppDriver.xml.tar}.
 */
public class ShowService {

    private static final Pattern APPDRIVER_ARCHIVE = Pattern.compile("^([a-zA-Z]+_[a-zA-Z0-9_]+)\\.AppDriver\\.xml\\.tar$");
    private static final String ENGLISH = "en";

    private ShowService() {
    }

    /**
     * Parameters of the show coming from the application configuration.
     */
    public static class ShowParameters {
        private final String resourceUrl;

        ShowParameters(String resourceUrl) {
            this.resourceUrl = resourceUrl;
        }

        /**
         * @return the base URL of the remote show resources (images...)
         */
        public String getResourceUrl() {
            return resourceUrl;
        }
    }

    public static ShowParameters resolveShowParameters(Context context) {
        return new ShowParameters(SharedPreferencesService.getRessourceUrl(context));
    }

    /**
     * @return true when the show is published in exactly this locale (language and country)
     */
    public static boolean isLocaleSupportedByShow(Context context, Locale locale) {
        String wanted = LocaleUtils.localeToString(locale);
        for (String supported : listShowLocales(context)) {
            if (supported.equals(wanted)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the show locale for a language: the first show locale (in alphabetical order) of that
     * language, else the first English one, else the first one. When the show has no locale at all,
     * the device locale is returned.
     */
    public static Locale findShowLocaleFromLanguage(Context context, String language) {
        List<String> showLocales = listShowLocales(context);
        if (showLocales.isEmpty()) {
            Logger.getLogger().w(ShowService.class, "No AppDriver archive found in the assets");
            return Locale.getDefault();
        }
        String found = findFirstOfLanguage(showLocales, language);
        if (found == null) {
            found = findFirstOfLanguage(showLocales, ENGLISH);
        }
        if (found == null) {
            found = showLocales.get(0);
        }
        return LocaleUtils.localeFromString(found);
    }

    private static String findFirstOfLanguage(List<String> showLocales, String language) {
        if (language == null) {
            return null;
        }
        for (String showLocale : showLocales) {
            if (LocaleUtils.localeFromString(showLocale).getLanguage().equalsIgnoreCase(language)) {
                return showLocale;
            }
        }
        return null;
    }

    /**
     * @return the locales of the packaged AppDriver archives, for example "en_US", sorted
     */
    private static List<String> listShowLocales(Context context) {
        List<String> locales = new ArrayList<String>();
        try {
            String[] assets = context.getAssets().list("");
            if (assets != null) {
                for (String asset : assets) {
                    Matcher matcher = APPDRIVER_ARCHIVE.matcher(asset);
                    if (matcher.matches()) {
                        locales.add(matcher.group(1));
                    }
                }
            }
        } catch (IOException e) {
            Logger.getLogger().e(ShowService.class, "Cannot list the packaged assets", e);
        }
        Collections.sort(locales);
        return locales;
    }

    /**
     * @return the first day of the show (sql_req_get_starttime_endtime, first column), or now when
     * the database cannot tell
     */
    public static Date resolveShowFirstDate(Context context) {
        Cursor cursor = null;
        try {
            cursor = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_get_starttime_endtime).execForCursor();
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                Date firstDate = SQLiteQueryUtils.parseEditionConfigDate(cursor.getString(0));
                if (firstDate != null && firstDate.getTime() != 0) {
                    return firstDate;
                }
            }
        } catch (SQLiteException e) {
            Logger.getLogger().w(ShowService.class, "Cannot read the show dates", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new Date();
    }

    /**
     * @return the current offset of the show's time zone (sql_req_get_timezone) from UTC, as an
     * SQLite date modifier such as "+02:00" or "-05:00"; "+00:00" when the time zone is unknown
     */
    public static String resolveShowUTCOffset(Context context) {
        String timeZoneId = null;
        try {
            timeZoneId = SQLiteQueryFactory.buildShowDataQueryWithNoParameter(context, R.string.sql_req_get_timezone).execForString();
        } catch (SQLiteException e) {
            Logger.getLogger().w(ShowService.class, "Cannot read the show time zone", e);
        }
        TimeZone timeZone = TimeZone.getTimeZone(timeZoneId == null ? "UTC" : timeZoneId.trim());
        int offsetMinutes = timeZone.getOffset(System.currentTimeMillis()) / (60 * 1000);
        char sign = offsetMinutes < 0 ? '-' : '+';
        int absoluteMinutes = Math.abs(offsetMinutes);
        return String.format(Locale.US, "%c%02d:%02d", sign, absoluteMinutes / 60, absoluteMinutes % 60);
    }
}
