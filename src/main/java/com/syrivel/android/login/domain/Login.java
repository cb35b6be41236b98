package com.syrivel.android.login.domain;

import android.content.Context;

/**
 * A login attempt with the credentials it was created with.
 */
public interface Login {

    /**
     * Starts the login; the outcome is reported to the listener.
     */
    void startLogin(Context context, WebRequestListener webRequestListener);
}
