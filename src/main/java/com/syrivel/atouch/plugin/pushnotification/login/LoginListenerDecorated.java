/*
 * On login success, reads the stored push channel id from shared preferences and, if it is not
 * empty, hands it to DatabaseReader.onSaveToken before passing success on to the wrapped listener;
 * errors pass straight through.
 */
package com.syrivel.atouch.plugin.pushnotification.login;

import android.content.Context;

import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;
import com.syrivel.atouch.plugin.pushnotification.DatabaseReader;

public class LoginListenerDecorated implements LoginListener {
    /**
     * Preference key under which the channel id is read here on login and by PushPreLogoutTask on
     * logout.
     */
    public static final String PUSH_NOTIFICATION_ALIAS = "urban_token";

    private Context context;
    private LoginListener decoratedObject;

    LoginListenerDecorated(Context context, LoginListener decoratedObject) {
        this.context = context;
        this.decoratedObject = decoratedObject;
    }

    @Override
    public void onSuccess() {
        SharedPreferencesWrapper preferencesWrapper = new SharedPreferencesWrapper(context);
        String channelId = preferencesWrapper.readString(PUSH_NOTIFICATION_ALIAS);
        if (!channelId.isEmpty()) {
            new DatabaseReader(context).onSaveToken(channelId);
        }
        // The token save is called first, so the wrapped listener's callback runs only after that
        // call returns.
        decoratedObject.onSuccess();
    }

    @Override
    public void onError() {
        decoratedObject.onError();
    }
}
