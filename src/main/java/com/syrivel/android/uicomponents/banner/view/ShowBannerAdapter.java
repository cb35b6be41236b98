/*
 * Feeds a banner flipper from a list of builders. The count is the size of the list, and each
 * position's view comes from the builder at that index, which may reuse the recycled convertView.
 * One inflater is made from the context and shared by all builders.
 */
package com.syrivel.android.uicomponents.banner.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syrivel.android.uicomponents.banner.builder.BannerViewBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * One banner per builder, in the order given.
 */
class ShowBannerAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<BannerViewBuilder> builders;

    private ShowBannerAdapter(final Context context, final List<BannerViewBuilder> builders) {
        this.inflater = LayoutInflater.from(context);
        // Copied, so later changes to the caller's list cannot change a count the flipper already
        // holds.
        this.builders = new ArrayList<BannerViewBuilder>(builders);
    }

    static ShowBannerAdapter newBannerAdapter(final Context context, final List<BannerViewBuilder> builders) {
        return new ShowBannerAdapter(context, builders);
    }

    @Override
    public int getCount() {
        return builders.size();
    }

    @Override
    public Object getItem(final int position) {
        return builders.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Positions serve as ids; this holds because the builder list is never changed after
        // construction.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        return builders.get(position).createView(inflater, convertView, parent);
    }
}
