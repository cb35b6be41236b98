package com.syrivel.atouch.domain.login;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores what the login server answered for a successful login.
 */
public interface LoginResultWriter {

    /**
     * Stores nothing.
     */
    LoginResultWriter NULL = new LoginResultWriter() {
        @Override
        public void write(Context context, JSONObject result) {
        }
    };

    void write(Context context, JSONObject result) throws JSONException;
}
