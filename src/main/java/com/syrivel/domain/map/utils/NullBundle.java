package com.syrivel.domain.map.utils;

/**
 * Bundle that stores nothing: every key is absent, getters return defaults and
 * getSerializable hands back the factory's default instance.
 */
public class NullBundle implements IBundle {

    @Override
    public void putString(String key, String value) {
    }

    @Override
    public String getString(String key) {
        return null;
    }

    @Override
    public void putInt(String key, int value) {
    }

    @Override
    public int getInt(String key) {
        return 0;
    }

    @Override
    public boolean containKey(String key) {
        return false;
    }

    @Override
    public void putSerializable(String key, ISerializable value) {
    }

    @Override
    public <T extends ISerializable> T getSerializable(String key, ISerializableFactory<T> factory) {
        return factory.newInstance();
    }

    @Override
    public void remove(String key) {
    }
}
