package com.syrivel.infrastructure.android.memory;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Reuses objects instead of allocating new ones in hot paths (touch handling, drawing). acquire
 * returns a released object when one is available, or a new one; objects keep the values of their
 * previous use. At most maxSize released objects are kept.
 */
public class Pool<T> {

    private final IPoolObjectFactory<T> factory;
    private final int maxSize;
    private final Deque<T> freeObjects;

    public Pool(IPoolObjectFactory<T> factory, int maxSize) {
        this.factory = factory;
        this.maxSize = maxSize;
        this.freeObjects = new ArrayDeque<T>(maxSize);
        for (int i = 0; i < maxSize; i++) {
            freeObjects.push(factory.createObject());
        }
    }

    public synchronized T acquire() {
        T object = freeObjects.poll();
        return object != null ? object : factory.createObject();
    }

    public synchronized void release(T object) {
        if (object != null && freeObjects.size() < maxSize) {
            freeObjects.push(object);
        }
    }
}
