/*
 * Maps a data type and sub-layout reference pair to the ListAdapterFactory for it, refusing a
 * second registration of a pair and failing on lookups of an unknown pair.
 */
package com.syrivel.atouch.infrastructure.view.datalist;

import java.util.HashMap;

public class ListAdapterFactoryRegister {

    private final HashMap<String, ListAdapterFactory> factories = new HashMap<String, ListAdapterFactory>();

    public ListAdapterFactoryRegister register(ListAdapterFactory factory, String dataType, String subLayoutRef) {
        String key = dataType + ":" + subLayoutRef;
        if(factories.containsKey(key)) {
            ListAdapterFactory registeredFactory = factories.get(key);
            throw new CannotRegisterDataListAdapterFactoryMoreThanOnceException(key, registeredFactory, factory);
        }

        factories.put(key, factory);

        return this;
    }

    public ListAdapterFactory resolveDataListAdapter(DataListViewAttribute attributes) {
        // Uses the enum's string form, so a factory registered with "TEXT" and "card" is found
        // only when getDataType() prints as TEXT, giving TEXT:card.
        String key = attributes.getDataType() + ":" + attributes.getSubLayoutRef();
        ListAdapterFactory listAdapterFactory = factories.get(key);

        if( listAdapterFactory == null ) {
            throw new CannotFindDataListAdapterFactoryException(key);
        }

        return listAdapterFactory;
    }
}
