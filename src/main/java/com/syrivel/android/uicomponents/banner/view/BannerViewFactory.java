/*
 * Creates the two kinds of banner views that layout nodes ask for, each wrapped in a
 * ViewDelegator. Plain show banners use asset images, with an optional click action taken from the
 * node's attributes. Promo banners come from ShowBannerDao using the node's promoId and the
 * category passed to the current activity; each is built as a file image builder wrapped with view
 * statistics and a click handler. In both cases the list of builders goes to
 * ShowBannerFlipperView, which flips through them.
 */
package com.syrivel.android.uicomponents.banner.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.syrivel.android.uicomponents.banner.ViewDelegator;
import com.syrivel.android.uicomponents.banner.builder.BannerViewBuilder;
import com.syrivel.android.uicomponents.banner.builder.BuilderFactory;
import com.syrivel.android.uicomponents.banner.loader.AssetImageLoader;
import com.syrivel.android.uicomponents.banner.loader.FileImageLoader;
import com.syrivel.android.uicomponents.banner.model.ShowBannerDao;
import com.syrivel.android.uicomponents.banner.model.ShowPromoBanner;
import com.syrivel.android.uicomponents.banner.view.listener.PromoBannerStatOnClickDecorator;
import com.syrivel.android.uicomponents.banner.view.listener.SmartActionOnClickListener;
import com.syrivel.common.util.StringUtil;
import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.List;

public class BannerViewFactory {

    public static IView newShowBanner(final Context context, final XMLNode node) {
        final ShowBannerFlipperView showBannerFlipperView = newShowBannerView(context, node);
        return new ViewDelegator(showBannerFlipperView);
    }

    public static IView newShowPromoBanner(final Context context, final XMLNode node) {
        final ShowBannerFlipperView showBannerFlipperView = newShowPromoBannerView(context, node);
        return new ViewDelegator(showBannerFlipperView);
    }

    private static ShowBannerFlipperView newShowPromoBannerView(final Context context, final XMLNode node) {
        // The promo lookup, including its database queries, runs directly on this call while the
        // view is being created.
        List<ShowPromoBanner> banners = ShowBannerDao.findPromoBanner(context, node.getAttribute("promoId"), resolveCategoryId(context));
        return ShowBannerFlipperView.newBanner(context, newPromoBannerBuilders(banners));
    }

    private static List<BannerViewBuilder> newPromoBannerBuilders(List<ShowPromoBanner> banners) {
        List<BannerViewBuilder> builderList = new ArrayList<BannerViewBuilder>();
        for (ShowPromoBanner banner : banners) {
            // Decorators nest from the inside out: the inflater is wrapped by the stat decorator
            // and then by the click decorator, so the click decorator is outermost.
            BannerViewBuilder builder = BuilderFactory.newImageInflaterBuilder(new FileImageLoader(), banner.getImagePath());
            builder = BuilderFactory.newBannerStatDecorator(builder, banner);
            builder = BuilderFactory.newSetOnClickClickDecorator(builder, createPromoBannerClickListener(banner));
            builderList.add(builder);
        }

        return builderList;
    }

    private static View.OnClickListener createPromoBannerClickListener(ShowPromoBanner banner) {
        // The smart action listener is wrapped in PromoBannerStatOnClickDecorator together with
        // the banner it belongs to.
        View.OnClickListener onClickListener = SmartActionOnClickListener.newSmartActionOnClickListener(banner.getOnClickSmartAction());
        return PromoBannerStatOnClickDecorator.newPromoBannerStatOnClickDecorator(onClickListener, banner);

    }

    private static String resolveCategoryId(final Context context) {

        // Only an Activity has an intent; any other context, or an activity without extras, yields
        // the empty string, which then serves as the category ID in the promo code lookup.
        if (context instanceof Activity) {
            final Bundle extras = ((Activity) context).getIntent().getExtras();
            if (extras != null) {
                // If the extras lack targetParameterValue, Bundle.getString returns null rather
                // than the empty string.
                return extras.getString("targetParameterValue");
            }
        }


        return StringUtil.EMPTY_STRING;
    }

    private static ShowBannerFlipperView newShowBannerView(final Context context, final XMLNode node) {
        String smartActionURI = resolveSmartActionUri(node);
        return ShowBannerFlipperView.newBanner(context,
                newShowHeaderBuilders(context, smartActionURI));
    }

    /**
     * targetRef takes precedence over smartaction: a targetRef of "news" gives openPage/news.
     * Otherwise the smartaction attribute is used, and a null or empty value becomes the empty
     * string.
     */
    private static String resolveSmartActionUri(final XMLNode node) {
        String smartActionUri;
        final String targetRef = node.getAttribute("targetRef");
        if(StringUtil.isNotNullAndNotEmpty(targetRef)){
            smartActionUri = String.format("openPage/%s", targetRef);
        }else{
            smartActionUri = node.getAttribute("smartaction");
            if(!StringUtil.isNotNullAndNotEmpty(smartActionUri)){
                smartActionUri = StringUtil.EMPTY_STRING;
            }
        }
        return smartActionUri;
    }

    private static List<BannerViewBuilder> newShowHeaderBuilders(Context context, String smartActionURI) {
        List<BannerViewBuilder> builderList = new ArrayList<BannerViewBuilder>();
        for (String bannerPath : ShowBannerDao.findShowBanners(context)) {
            BannerViewBuilder builder = BuilderFactory.newImageInflaterBuilder(new AssetImageLoader(), bannerPath);
            // An empty URI adds no click decorator, so those banners do not react to clicks.
            if (StringUtil.isNotNullAndNotEmpty(smartActionURI)) {
                builder = BuilderFactory.newSmartActionClickDecorator(builder, smartActionURI);
            }
            builderList.add(builder);
        }

        return builderList;
    }
}
