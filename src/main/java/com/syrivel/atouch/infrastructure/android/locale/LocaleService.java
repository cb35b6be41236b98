package com.syrivel.atouch.infrastructure.android.locale;

import android.content.Context;

import com.syrivel.android.core.settings.SharedPreferencesService;

import java.util.Locale;

/**
 * The locale the show content is read in: the one InitializeUserLocaleTask chose and stored at
 * start-up (preference "USER_LOCALE", as "en_US"), or the process default before anything was
 * stored.
 */
public class LocaleService {

    private static final String USER_LOCALE_KEY = "USER_LOCALE";

    private LocaleService() {
    }

    public static Locale getUserCurrentLocale(Context context) {
        String storedLocale = SharedPreferencesService.getString(context, USER_LOCALE_KEY);
        return storedLocale.isEmpty() ? Locale.getDefault() : LocaleUtils.localeFromString(storedLocale);
    }

    /**
     * The form used in file and folder names, e.g. "en_US".
     */
    public static String getUserCurrentLocaleAsString(Context context) {
        return LocaleUtils.localeToString(getUserCurrentLocale(context));
    }
}
