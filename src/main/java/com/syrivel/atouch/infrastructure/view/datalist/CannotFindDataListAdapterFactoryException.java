package com.syrivel.atouch.infrastructure.view.datalist;

/**
 * No adapter factory is registered for the "dataType:subLayoutRef" key.
 */
public class CannotFindDataListAdapterFactoryException extends RuntimeException {

    public CannotFindDataListAdapterFactoryException(String key) {
        super("No data list adapter factory registered for " + key);
    }
}
