package com.syrivel.domain.map.utils;

/**
 * Supplies the object that IBundle.getSerializable fills. When the key is absent the instance is
 * returned untouched, so it doubles as the default value.
 */
public interface ISerializableFactory<T extends ISerializable> {

    T newInstance();
}
