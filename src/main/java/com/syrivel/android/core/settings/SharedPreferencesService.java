package com.syrivel.android.core.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.locale.LocaleUtils;

import java.util.Locale;

/**
 * This class offers services in order to read the application settings.
 *
 */

public class SharedPreferencesService {

    /*
     * Reserved Preference
     */
    public static final String ARRAY_SEPARATOR = ";";
    private static String PREFS_FILE_NAME = null;

    /*
     * Server URL
     */

    /*
     * login url
     */
    public static String getLoginUrl(Context context, String login, String pw) {
        return context.getString(R.string.login_url, login, pw);
    }

    /*
     * push user data url
     */
    public static String getUserDataPushUrl(Context context) {
        return context.getString(R.string.push_user_data_url);
    }

    /*
     * pull user data url
     */
    public static String getUserDataPullUrl(Context context, String login, String pw) {
        return context.getString(R.string.pull_user_data_url, login, pw);
    }

    /*
     * Server URL(s) getters
     */
    public static String getRessourceUrl(Context context) {
        return context.getString(R.string.ressource_url);
    }

    public static String getBaseUrl(Context context) {
        return context.getString(R.string.base_url);
    }

    public boolean isDevModeActivated(Context context) {
        String str = context.getString(R.string.dev_mode);
        return Boolean.valueOf(str);
    }

    public boolean isGCMServiceEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.notifications_activated);
    }


    /*
    // Preference getter/setter methods
     */

    /**
     * Stores the value into the preferences
     *
     * @param context the context
     * @param key     the key
     * @param value   the given value
     */
    public static boolean storePreference(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(resolvePreferenceFileName(context), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * Stores the value into the preferences
     *
     * @param context the context
     * @param key     the key
     * @param value   the given value
     */
    public static boolean storePreference(Context context, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(resolvePreferenceFileName(context), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }


    /**
     * Stores the value into the preferences
     *
     * @param context the context
     * @param key     the key
     * @param value   the given value
     */
    public static boolean storePreference(Context context, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(resolvePreferenceFileName(context), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * Stores the value into the preferences
     *
     * @param context the context
     * @param key     the key
     * @param value   the given value
     */
    public static boolean storePreference(Context context, String key, long value) {
        SharedPreferences settings = context.getSharedPreferences(resolvePreferenceFileName(context), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    /**
     * Stores the value into the preferences
     *
     * @param context the context
     * @param key     the key
     * @param value   the given value
     */
    public static boolean storePreference(Context context, String key, float value) {
        SharedPreferences settings = context.getSharedPreferences(resolvePreferenceFileName(context), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    static boolean storePreference(Context context, String key, Short[] value) {
        return storePreference(context, key, combine(value, ARRAY_SEPARATOR));
    }

    private static <T> String combine(T[] array, String separator) {
        int count = array.length;
        if (count == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(array[0].toString());
        for (int i = 1; i < count; ++i) {
            sb.append(separator)
                    .append(array[i].toString());
        }
        return sb.toString();
    }

    static boolean storePreference(Context context, String key, Locale locale) {
        String localeAsString = LocaleUtils.localeToString(locale);
        return storePreference(context, key, localeAsString);
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(resolvePreferenceFileName(context), Context.MODE_PRIVATE);
    }

    /**
     * Load the preference with the given key from the global preferences
     *
     * @param context with the app context
     * @param key     the key to load
     * @return the loaded preference
     */
    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    /**
     * Load the preference with the given key and its default value from the global preferences
     *
     * @return the preference.
     */
    static String getString(Context context, String key, String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(resolvePreferenceFileName(context), Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }

    /**
     * Returns the preference matching <b>paramName</b>. If no preference is found, the default value defValue is returned.
     *
     * @param context  - the context to pass
     * @param paramName  - the param name to retrieve
     * @param defValue - the default value
     * @return the preference
     */
    static int getInt(Context context, String paramName, int defValue) {
        SharedPreferences settings = context.getSharedPreferences(resolvePreferenceFileName(context), Context.MODE_PRIVATE);
        return settings.getInt(paramName, defValue);
    }

    /**
     * Returns the preference matching <b>paramName</b>. If no preference is found, the default value defValue is returned.
     *
     * @param context  - the context to pass
     * @param paramName  - the param name to retrieve
     * @param defValue - the default value
     * @return the preference
     */
    public static long getLong(Context context, String paramName, long defValue) {
        SharedPreferences settings = context.getSharedPreferences(resolvePreferenceFileName(context), Context.MODE_PRIVATE);
        return settings.getLong(paramName, defValue);
    }


    /**
     * Returns the preference matching <b>paramName</b>. If no preference is found, the default value defValue is returned.
     *
     * @param context  - the context to pass
     * @param paramName  - the param name to retrieve
     * @param defValue - the default value
     * @return the preference
     */
    public static float getFloat(Context context, String paramName, float defValue) {
        SharedPreferences settings = context.getSharedPreferences(resolvePreferenceFileName(context), Context.MODE_PRIVATE);
        return settings.getFloat(paramName, defValue);
    }

    /**
     * Returns the preference matching <b>paramName</b>. If no preference is found, the default value 0 is returned.
     *
     * @param context  - the context to pass
     * @param paramName  - the param name to retrieve
     * @return the preference
     */
    public static int getInt(Context context, String paramName) {
        return getInt(context, paramName, 0);
    }

    /**
     * Returns the preference matching <b>paramName</b>. If no preference is found, the default value is false.
     *
     * @param context  - the context to pass
     * @param paramName  - the param name to retrieve
     * @return the preference
     */
    public static boolean getBoolean(Context context, String paramName) {
        return getBoolean(context, paramName, false);
    }

    /**
     * Returns the preference matching <b>paramName</b>. If no preference is found, the default value defValue is returned.
     *
     * @param context  - the context to pass
     * @param paramName  - the param name to retrieve
     * @param defValue - the default value
     * @return the preference
     */
    static boolean getBoolean(Context context, String paramName, boolean defValue) {
        SharedPreferences settings = context.getSharedPreferences(resolvePreferenceFileName(context), Context.MODE_PRIVATE);
        return settings.getBoolean(paramName, defValue);
    }


    /**
     * Returns the boolean value of the string resource <b>paramResId</b>.
     *
     * @param context  - the context to pass
     * @param paramResId  - the string resource to read
     * @return the parsed value
     */
    static boolean getBoolean(Context context, int paramResId, boolean defValue) {
        String paramValue = context.getString(paramResId);
        return Boolean.valueOf(paramValue);
    }


    /**
     * Returns the language's locale set in the application.
     *
     * @param context
     * @return Locale
     */
    static Locale getLocale(Context context, String key, Locale defValue) {
        SharedPreferences settings = context.getSharedPreferences(resolvePreferenceFileName(context), Context.MODE_PRIVATE);
        String localeAsString = settings.getString(key, "");
        return localeAsString.length() > 0 ? LocaleUtils.localeFromString(localeAsString) : defValue;
    }

    static Short[] getShortArray(Context context, String key) {
        String textFormatArray = getString(context, key);
        Short[] output;
        if (textFormatArray.equals("")) {
            output = new Short[] {};
        } else {
            String[] splittedText = textFormatArray.split(ARRAY_SEPARATOR);
            output = new Short[splittedText.length];

            for (int i = 0; i != splittedText.length; i++) {
                output[i] = Short.parseShort(splittedText[i]);
            }
        }
        return output;
    }

    /**
     * remove the parameter specified by the key from the shared preferences file.
     * @param context given context
     * @param key the key of the element to remove
     */
    public static boolean removePreference(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(resolvePreferenceFileName(context), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        return editor.commit();
    }

    private static String resolvePreferenceFileName(Context context) {
        if (PREFS_FILE_NAME == null) {
        	PREFS_FILE_NAME = context.getString(R.string.preference);
        }
        return PREFS_FILE_NAME;
    }

}
