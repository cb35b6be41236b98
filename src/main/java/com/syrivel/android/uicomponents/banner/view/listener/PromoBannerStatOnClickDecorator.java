/*
 * Wraps another click listener so each click first sends a banner-click statistic, attributed to
 * the current page and tagged with the banner's promo ID, and then runs the wrapped listener.
 * Instances come only from the static factory, which returns them typed as a plain
 * OnClickListener.
 */
package com.syrivel.android.uicomponents.banner.view.listener;

import android.content.Context;
import android.view.View;

import com.syrivel.android.uicomponents.banner.model.ShowPromoBanner;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public class PromoBannerStatOnClickDecorator implements View.OnClickListener {

    private final ShowPromoBanner banner;
    private final View.OnClickListener decoratedListener;


    public static View.OnClickListener newPromoBannerStatOnClickDecorator(View.OnClickListener listener,
                                                                          ShowPromoBanner banner) {
        return new PromoBannerStatOnClickDecorator(listener, banner);
    }


    private PromoBannerStatOnClickDecorator(View.OnClickListener decoratedListener,
                                            ShowPromoBanner banner) {

        this.decoratedListener = decoratedListener;
        this.banner = banner;
    }


    @Override
    public void onClick(View v) {
        // The statistic goes out before delegating; if sending throws, the wrapped listener is
        // never reached.
        sendStat(v.getContext());
        decoratedListener.onClick(v);
    }


    private void sendStat(Context context) {
        StatisticSender.sendFromCurrentPage(context, EventStatType.CLICK_BANNER, banner.getPromoID());
    }

}
