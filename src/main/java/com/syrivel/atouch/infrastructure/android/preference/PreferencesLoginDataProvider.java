/*
 * Stores the login state as strings plus one boolean in the shared preferences from
 * SharedPreferencesService, committing every change synchronously. Public reads and writes
 * implement LoginDataProvider. The package-private storeUserId, storeUserName, storeExtra and
 * clearUserIdentity are for writers in this package, such as the login result writer. Keys that
 * are missing read as empty strings, or as false for the logged flag.
 */
package com.syrivel.atouch.infrastructure.android.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrivel.android.core.settings.SharedPreferencesService;
import com.syrivel.atouch.domain.login.LoginDataProvider;

/**
 * Keeps the login data in the application preferences file. Every key starts with
 * "login_data_", so reset can remove them all, including the extras sent by the server.
 */
class PreferencesLoginDataProvider implements LoginDataProvider {

    private static final String KEY_PREFIX = "login_data_";
    private static final String LOGGED_KEY = KEY_PREFIX + "logged";
    private static final String LOGIN_NAME_KEY = KEY_PREFIX + "login_name";
    private static final String PASSWORD_KEY = KEY_PREFIX + "password";
    private static final String USER_ID_KEY = KEY_PREFIX + "user_id";
    private static final String USER_NAME_KEY = KEY_PREFIX + "user_name";
    /**
     * An extra is stored as "login_data_extra_" + key, e.g. "login_data_extra_user_backing_type";
     * because that name also starts with KEY_PREFIX, reset removes extras too.
     */
    private static final String EXTRA_KEY_PREFIX = KEY_PREFIX + "extra_";

    private final SharedPreferences preferences;

    PreferencesLoginDataProvider(Context context) {
        this.preferences = SharedPreferencesService.getSharedPreferences(context);
    }

    @Override
    public String readUserId() {
        return read(USER_ID_KEY);
    }

    @Override
    public String readLoginName() {
        return read(LOGIN_NAME_KEY);
    }

    @Override
    public String readPassword() {
        return read(PASSWORD_KEY);
    }

    @Override
    public String readUserName() {
        return read(USER_NAME_KEY);
    }

    @Override
    public String readExtra(String key) {
        return read(EXTRA_KEY_PREFIX + key);
    }

    @Override
    public boolean isLogged() {
        return preferences.getBoolean(LOGGED_KEY, false);
    }

    @Override
    public void storeLoginName(String loginName) {
        write(LOGIN_NAME_KEY, loginName);
    }

    @Override
    public void storePassword(String password) {
        write(PASSWORD_KEY, password);
    }

    @Override
    public void markAsLogged() {
        preferences.edit().putBoolean(LOGGED_KEY, true).commit();
    }

    @Override
    public void markAsNotLogged() {
        preferences.edit().putBoolean(LOGGED_KEY, false).commit();
    }

    @Override
    public void reset() {
        // Removes every key that begins with "login_data_", including the logged flag, so isLogged
        // returns false afterwards; other preferences in the same file are kept.
        removeKeysStartingWith(KEY_PREFIX);
    }

    void storeUserId(String userId) {
        write(USER_ID_KEY, userId);
    }

    void storeUserName(String userName) {
        write(USER_NAME_KEY, userName);
    }

    void storeExtra(String key, String value) {
        write(EXTRA_KEY_PREFIX + key, value);
    }

    /**
     * Forgets the identity of the previous user (id, name, extras) but keeps the credentials.
     */
    void clearUserIdentity() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(USER_ID_KEY);
        editor.remove(USER_NAME_KEY);
        editor.commit();
        // This runs as a second editor after the first commit, so extras are removed in a separate
        // write; the login name, password and logged flag stay.
        removeKeysStartingWith(EXTRA_KEY_PREFIX);
    }

    private String read(String key) {
        // An absent key yields an empty string rather than null.
        return preferences.getString(key, "");
    }

    private void write(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    private void removeKeysStartingWith(String prefix) {
        SharedPreferences.Editor editor = preferences.edit();
        // Removals are only queued on the editor until commit, so the key set being iterated is
        // not altered during the loop.
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith(prefix)) {
                editor.remove(key);
            }
        }
        editor.commit();
    }
}
