package com.syrivel.atouch.domain.login;

import android.content.Context;

/**
 * Plugin run while the user is still logged in, just before the logout.
 */
public interface PreLogoutTask {

    void onLogout(Context context);
}
