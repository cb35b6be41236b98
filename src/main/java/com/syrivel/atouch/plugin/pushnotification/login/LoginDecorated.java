/*
 * Wraps another login provider so that each login call hands it a LoginListenerDecorated around
 * the caller's listener, which adds push-token saving on success; logout, isLogged and canAccess
 * are forwarded unchanged.
 */
package com.syrivel.atouch.plugin.pushnotification.login;

import android.content.Context;

import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.login.LoginProvider;

class LoginDecorated implements LoginProvider {
    private LoginProvider decoratedObject;
    private Context context;

    LoginDecorated(LoginProvider decoratedObject, Context context) {
        this.decoratedObject = decoratedObject;
        this.context = context;
    }

    @Override
    public void login(LoginListener listener) {
        // A fresh wrapper is made for each call and carries the stored context, which the success
        // path needs in order to read preferences.
        decoratedObject.login(new LoginListenerDecorated(context, listener));
    }

    @Override
    public void logout() {
        decoratedObject.logout();
    }

    @Override
    public boolean isLogged() {
        return decoratedObject.isLogged();
    }

    @Override
    public boolean canAccess(String[] profileRequirement) {
        return decoratedObject.canAccess(profileRequirement);
    }
}
