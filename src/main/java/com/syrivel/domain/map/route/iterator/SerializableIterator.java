package com.syrivel.domain.map.route.iterator;

import com.syrivel.domain.map.utils.ISerializable;

import java.util.Iterator;

/**
 * Iterator whose order can be saved and given back to a new iterator over the same elements.
 */
public interface SerializableIterator<T> extends Iterator<T>, ISerializable {

    /**
     * @return the first element returned by next, or null before the first call
     */
    T getFirst();
}
