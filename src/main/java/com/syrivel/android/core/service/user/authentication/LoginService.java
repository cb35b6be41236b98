/*
 * Answers questions about the authenticated user. The user ID, login, password and name getters
 * each build a new LoginDataProvider from DataProviderFactory and read one value from it. The
 * logged-in check instead goes through a LoginProvider from PluginAbstractFactory, which is fed
 * such a data provider.
 */
package com.syrivel.android.core.service.user.authentication;

import android.content.Context;

import com.syrivel.atouch.domain.login.LoginDataProvider;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.infrastructure.android.preference.DataProviderFactory;
import com.syrivel.atouch.infrastructure.runtime.PluginAbstractFactory;

/**
 * This class offers services in order to manage the user authentication
 *
 */
public class LoginService {

    /**
     * Created lazily by the first isUserLogged call, using that call's context, and reused by
     * every later call.
     */
    private static LoginProvider provider = null;

    /**
     * Returns a new provider on each call and does not fill the cached field.
     */
    public static LoginProvider createProvider(Context context) {
        LoginDataProvider loginDataProvider = createLoginDataProvider(context);
        return PluginAbstractFactory.newLoginProvider().createLoginProvider(context, loginDataProvider);
    }

    private static LoginDataProvider createLoginDataProvider(Context context) {
        DataProviderFactory dataProviderFactory = new DataProviderFactory();
        return dataProviderFactory.newLoginDataProvider(context);
    }

    /**
     * @param context
     * @return LoggedUserId
     */
    public static String getLoggedUserId(Context context) {
        LoginDataProvider loginDataProvider = createLoginDataProvider(context);
        return loginDataProvider.readUserId();
    }

    /**
     * @param context
     * @return LoggedUserLogin
     */
    public static String getLoggedUserLogin(Context context) {
        LoginDataProvider loginDataProvider = createLoginDataProvider(context);
        return loginDataProvider.readLoginName();
    }

    /**
     * @param context
     * @return LoggedUserPassword
     */
    public static String getLoggedUserPassword(Context context) {
        LoginDataProvider loginDataProvider = createLoginDataProvider(context);
        return loginDataProvider.readPassword();
    }

    /**
     * @param context
     * @return LoggedUserName
     */
    public static String getLoggedUserName(Context context) {
        LoginDataProvider loginDataProvider = createLoginDataProvider(context);
        return loginDataProvider.readUserName();
    }

    /**
     * @param context
     * @return True | False if the user is connected
     */
    public static boolean isUserLogged(Context context) {
        // Only the first call creates the provider, so a context passed later is ignored for this
        // check.
        if (provider == null) {
            provider = createProvider(context);
        }

        return provider.isLogged();
    }



}
