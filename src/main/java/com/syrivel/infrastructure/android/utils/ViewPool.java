package com.syrivel.infrastructure.android.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A fixed number of views reused in turn, e.g. by the pages of a pager: index i gets the view
 * i % size, created on first use.
 */
public class ViewPool<T> {

    /**
     * Creates the pooled views.
     */
    public interface ViewFactory<T> {
        T create();
    }

    private final ViewFactory<T> factory;
    private final List<T> views;
    private final int size;

    public ViewPool(ViewFactory<T> factory, int size) {
        this.factory = factory;
        this.size = size;
        this.views = new ArrayList<T>(size);
        for (int i = 0; i < size; i++) {
            views.add(null);
        }
    }

    public T acquire(int index) {
        int slot = Math.floorMod(index, size);
        T view = views.get(slot);
        if (view == null) {
            view = factory.create();
            views.set(slot, view);
        }
        return view;
    }
}
