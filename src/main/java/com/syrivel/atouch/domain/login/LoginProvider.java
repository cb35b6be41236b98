package com.syrivel.atouch.domain.login;

/**
 * Logs the user in and out, and tells whether the logged user may see content restricted to some
 * profiles.
 */
public interface LoginProvider {

    void login(LoginListener loginListener);

    void logout();

    boolean isLogged();

    boolean canAccess(String[] profileRequirement);
}
