package com.syrivel.infrastructure.android.view.map;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One item of a MapMenuView: it makes its own view, and runs when that view is clicked.
 */
public abstract class MapMenuAction {

    /**
     * Makes the item view. The menu adds it to the parent itself, so it must not be attached here.
     */
    public abstract View inflate(LayoutInflater inflater, ViewGroup parent);

    public abstract void performAction(View view);
}
