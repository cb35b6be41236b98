package com.syrivel.atouch.infrastructure.view.datalist;

/**
 * Builds the adapter of a data list; registered in ListAdapterFactoryRegister by data type and
 * sub-layout.
 */
public interface ListAdapterFactory {
}
