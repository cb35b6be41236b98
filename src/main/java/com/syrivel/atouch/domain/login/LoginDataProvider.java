package com.syrivel.atouch.domain.login;

/**
 * Where the credentials and the identity of the logged user are kept. A value never stored reads
 * as an empty string.
 */
public interface LoginDataProvider extends LoginDataWriter {

    String readUserId();

    String readLoginName();

    String readPassword();

    String readUserName();

    /**
     * A value sent by the login server with the user, e.g. "user_backing_type".
     */
    String readExtra(String key);

    boolean isLogged();

    void storeLoginName(String loginName);

    void storePassword(String password);

    /**
     * Forgets everything stored about the user, which logs the user out.
     */
    void reset();
}
