/*
 * Before logout, reads the push channel id stored under the same preference key that the login
 * success path uses and, if it is not empty, asks DatabaseReader to remove that token.
 */
package com.syrivel.atouch.plugin.pushnotification.login;

import android.content.Context;

import com.syrivel.atouch.domain.login.PreLogoutTask;
import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;
import com.syrivel.atouch.plugin.pushnotification.DatabaseReader;

public class PushPreLogoutTask implements PreLogoutTask {
    @Override
    public void onLogout(Context context) {
        SharedPreferencesWrapper preferencesWrapper = new SharedPreferencesWrapper(context);
        String channelId = preferencesWrapper.readString(LoginListenerDecorated.PUSH_NOTIFICATION_ALIAS);
        if (!channelId.isEmpty()) {
            new DatabaseReader(context).onRemoveToken(channelId);
        }
    }
}
