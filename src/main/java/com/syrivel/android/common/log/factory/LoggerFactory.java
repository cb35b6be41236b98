package com.syrivel.android.common.log.factory;

import com.syrivel.android.common.log.AndroidClientLogger;
import com.syrivel.common.log.Logger;

/**
 * Creates the {@link Logger} of an object.
 */
public class LoggerFactory {

    /**
     * @param loggedObject the object that logs, or directly its class
     * @return a logger tagged with the class of the object
     */
    public Logger createLoggerFor(Object loggedObject) {
        Class<?> loggedClass = loggedObject instanceof Class ? (Class<?>) loggedObject : loggedObject.getClass();
        return new AndroidClientLogger(loggedClass);
    }
}
