package com.syrivel.atouch.infrastructure.android.locale;

import java.util.Locale;

/**
 * Converts a locale to and from its "language_COUNTRY" text, e.g. "en_US".
 */
public class LocaleUtils {

    private static final String SEPARATOR = "_";

    private LocaleUtils() {
    }

    public static String localeToString(Locale locale) {
        return locale.toString();
    }

    /**
     * "en_US" gives new Locale("en", "US"); "en" gives new Locale("en"); a third part is the
     * variant.
     */
    public static Locale localeFromString(String localeAsString) {
        String[] parts = localeAsString.split(SEPARATOR, 3);
        if (parts.length == 1) {
            return new Locale(parts[0]);
        }
        if (parts.length == 2) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0], parts[1], parts[2]);
    }
}
