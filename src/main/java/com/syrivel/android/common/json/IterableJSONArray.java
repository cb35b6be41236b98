package com.syrivel.android.common.json;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.json.JSONArray;

/**
 * Iterates over the values of a JSON array as strings. Each value is read with
 * {@link JSONArray#optString(int)}, so a JSON null gives "null" and a number its text.
 */
public class IterableJSONArray implements Iterable<String> {

    private final JSONArray array;

    public IterableJSONArray(JSONArray array) {
        this.array = array;
    }

    @Override
    public Iterator<String> iterator() {
        return new Iterator<String>() {
            private int index = 0;

            @Override
            public boolean hasNext() {
                return array != null && index < array.length();
            }

            @Override
            public String next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return array.optString(index++);
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }
}
