/*
 * Flips through banner rows produced by a list of builders, driven by local resume and pause
 * events. The adapter is created up front but attached only on the first resume; later resumes
 * just notify it of changes. The view hides itself when there are no banners and flips only when
 * there is more than one.
 */
package com.syrivel.android.uicomponents.banner.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterViewFlipper;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.banner.builder.BannerViewBuilder;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.squareup.otto.Subscribe;

import java.util.List;

class ShowBannerFlipperView extends AdapterViewFlipper {

    private final ShowBannerAdapter adapter;

    private ShowBannerFlipperView(final Context context, final ShowBannerAdapter adapter) {
        super(context, null);
        // The flip interval comes from an integer resource and is set once, at construction.
        setFlipInterval(context.getResources().getInteger(R.integer.show_banner_flip_interval));
        this.adapter = adapter;
    }

    static ShowBannerFlipperView newBanner(final Context context, final List<BannerViewBuilder> builders) {
        final ShowBannerAdapter adapter = ShowBannerAdapter.newBannerAdapter(context, builders);
        return new ShowBannerFlipperView(context, adapter);
    }

    /**
     * Clicks are handled per row by builder decorators, so a listener for the whole flipper is not
     * attached and only a warning is printed.
     */
    public void setOnClickListener(View.OnClickListener l) {
        System.out.println("WARNING : ShowBannerView does not support onClickListener");
    }

    private void refreshAdapter() {
        if (getAdapter() == null) {
            setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private int countViews() {
        return getAdapter().getCount();
    }


    @Subscribe
    public void onLocalResumeEvent(final OnLocalResumeEvent event){
        refreshAdapter();
        int size = countViews();
        // With zero banners the view is GONE; with one it shows without flipping; with two or more
        // it also starts flipping.
        setVisibility(size > 0? VISIBLE: GONE);
        if(size > 1){
            startFlipping();
        }
    }
    @Subscribe
    public void onLocalPauseEvent(final OnLocalPauseEvent event){
        // Uses the same count condition as resume, so flipping is stopped only where it could have
        // been started.
        if(getAdapter().getCount() > 1){
            stopFlipping();
        }
    }
}
