package com.syrivel.atouch.domain.login;

/**
 * Told how a login request ended.
 */
public interface LoginListener {

    /**
     * Ignores both outcomes.
     */
    LoginListener NULL = new LoginListener() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError() {
        }
    };

    void onSuccess();

    void onError();
}
