/*
 * Starts login through a provider made by LoginService: if the provider already reports a session,
 * the listener's onSuccess runs at once, otherwise the listener goes to the provider's own login.
 */
package com.syrivel.atouch.domain.login;

import android.content.Context;
import android.support.annotation.NonNull;

import com.syrivel.android.core.service.user.authentication.LoginService;

public class LoginDSL {

    public static void login(@NonNull Context context, @NonNull LoginListener listener) {
        LoginProvider provider = LoginService.createProvider(context);

        if (provider.isLogged()) {
            listener.onSuccess();
        } else {
            provider.login(listener);
        }
    }
}
