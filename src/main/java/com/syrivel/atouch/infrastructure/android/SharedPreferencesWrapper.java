package com.syrivel.atouch.infrastructure.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrivel.android.core.settings.SharedPreferencesService;

/**
 * Reads and writes the application preferences file, the one SharedPreferencesService and
 * SherpaPreferences use, so values stored through either are seen here.
 */
public class SharedPreferencesWrapper {

    private final SharedPreferences preferences;

    public SharedPreferencesWrapper(Context context) {
        this.preferences = SharedPreferencesService.getSharedPreferences(context);
    }

    /**
     * Returns "" for a missing key, never null.
     */
    public String readString(String key) {
        return preferences.getString(key, "");
    }

    public boolean readBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void writeString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public void writeBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }

    /**
     * The preferences keep only a weak reference to the listener: the caller must hold it.
     */
    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
