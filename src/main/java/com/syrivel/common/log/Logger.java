package com.syrivel.common.log;

/**
 * Platform independent logger, bound to the object it was created for.
 */
public interface Logger {

    void debug(String message);

    void error(String message, Throwable throwable);
}
