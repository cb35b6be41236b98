package com.syrivel.atouch.infrastructure.view.datalist;

/**
 * A second adapter factory was registered for a "dataType:subLayoutRef" key already taken.
 */
public class CannotRegisterDataListAdapterFactoryMoreThanOnceException extends RuntimeException {

    public CannotRegisterDataListAdapterFactoryMoreThanOnceException(String key, ListAdapterFactory registeredFactory, ListAdapterFactory rejectedFactory) {
        super("A data list adapter factory is already registered for " + key + ": " + registeredFactory
                + " (rejected: " + rejectedFactory + ")");
    }
}
