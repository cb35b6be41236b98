package com.syrivel.infrastructure.android.utils;

import com.syrivel.domain.map.utils.IObjectBundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Objects kept in memory under string keys, for instance over a configuration change.
 */
public class SimpleObjectBundle implements IObjectBundle {

    private final Map<String, Object> values = new HashMap<String, Object>();

    @Override
    public void put(String key, Object value) {
        values.put(key, value);
    }

    @Override
    public Object get(String key) {
        return values.get(key);
    }

    @Override
    public boolean containKey(String key) {
        return values.containsKey(key);
    }
}
