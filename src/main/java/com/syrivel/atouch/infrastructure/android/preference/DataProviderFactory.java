package com.syrivel.atouch.infrastructure.android.preference;

import android.content.Context;

import com.syrivel.atouch.domain.login.LoginDataProvider;

/**
 * Builds the stores the login module reads and writes.
 */
public class DataProviderFactory {

    public LoginDataProvider newLoginDataProvider(Context context) {
        return new PreferencesLoginDataProvider(context);
    }
}
