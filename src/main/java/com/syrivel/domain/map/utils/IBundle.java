package com.syrivel.domain.map.utils;

/**
 * Key-value store used to save and restore map state, independent of android.os.Bundle.
 */
public interface IBundle {

    void putString(String key, String value);

    String getString(String key);

    void putInt(String key, int value);

    int getInt(String key);

    boolean containKey(String key);

    void putSerializable(String key, ISerializable value);

    /**
     * Fills factory.newInstance() from the value stored under key. When the key is absent, the
     * new instance is returned as it is.
     */
    <T extends ISerializable> T getSerializable(String key, ISerializableFactory<T> factory);

    void remove(String key);
}
