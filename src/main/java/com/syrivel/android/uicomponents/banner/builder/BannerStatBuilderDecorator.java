/*
 * Wraps another banner builder so that each row creation first sends a VIEW_BANNER statistic with
 * the banner's promo ID from the current page, then returns the wrapped builder's view unchanged.
 */
package com.syrivel.android.uicomponents.banner.builder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrivel.android.uicomponents.banner.model.ShowPromoBanner;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.service.data.EventStatType;

class BannerStatBuilderDecorator implements BannerViewBuilder {

    private BannerViewBuilder decoratedBuilder;
    private ShowPromoBanner banner;

    BannerStatBuilderDecorator(BannerViewBuilder builder, ShowPromoBanner banner) {
        this.decoratedBuilder = builder;
        this.banner = banner;

    }

    public View createView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        // Sent once per createView call, so a row that the adapter rebuilds several times is
        // counted several times.
        StatisticSender.sendFromCurrentPage(inflater.getContext(), EventStatType.VIEW_BANNER, banner.getPromoID());
        return decoratedBuilder.createView(inflater, convertView, parent);
    }
}
