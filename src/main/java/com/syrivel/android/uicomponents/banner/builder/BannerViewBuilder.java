package com.syrivel.android.uicomponents.banner.builder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds the view of one banner of a flipper, reusing convertView when given one.
 */
public interface BannerViewBuilder {

    View createView(LayoutInflater inflater, View convertView, ViewGroup parent);
}
