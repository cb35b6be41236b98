package com.syrivel.atouch.domain.login;

/**
 * Records whether the stored credentials belong to a logged user.
 */
public interface LoginDataWriter {

    void markAsLogged();

    void markAsNotLogged();
}
