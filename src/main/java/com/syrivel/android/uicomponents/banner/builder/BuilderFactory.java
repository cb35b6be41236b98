package com.syrivel.android.uicomponents.banner.builder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrivel.android.uicomponents.banner.loader.ImageLoader;
import com.syrivel.android.uicomponents.banner.model.ShowPromoBanner;
import com.syrivel.android.uicomponents.banner.view.listener.SmartActionOnClickListener;

/**
 * Creates the banner builders: the image inflater at the bottom, and decorators that each wrap a
 * builder.
 */
public class BuilderFactory {

    public static BannerViewBuilder newImageInflaterBuilder(final ImageLoader imageLoader, final String imagePath) {
        return new BannerImageInflater(imagePath, imageLoader);
    }

    /**
     * Sends a VIEW_BANNER statistic each time the banner's view is asked for.
     */
    public static BannerViewBuilder newBannerStatDecorator(final BannerViewBuilder builder, final ShowPromoBanner banner) {
        return new BannerStatBuilderDecorator(builder, banner);
    }

    /**
     * Sets the listener on the view the wrapped builder returns.
     */
    public static BannerViewBuilder newSetOnClickClickDecorator(final BannerViewBuilder builder, final View.OnClickListener listener) {
        return new OnClickBuilderDecorator(builder, listener);
    }

    /**
     * A tap on the banner runs the smart action.
     */
    public static BannerViewBuilder newSmartActionClickDecorator(final BannerViewBuilder builder, final String smartActionUri) {
        return newSetOnClickClickDecorator(builder, SmartActionOnClickListener.newSmartActionOnClickListener(smartActionUri));
    }

    private static class OnClickBuilderDecorator implements BannerViewBuilder {

        private final BannerViewBuilder decoratedBuilder;
        private final View.OnClickListener listener;

        OnClickBuilderDecorator(final BannerViewBuilder decoratedBuilder, final View.OnClickListener listener) {
            this.decoratedBuilder = decoratedBuilder;
            this.listener = listener;
        }

        public View createView(final LayoutInflater inflater, final View convertView, final ViewGroup parent) {
            // Set on every call, so a recycled view gets this banner's listener.
            View view = decoratedBuilder.createView(inflater, convertView, parent);
            view.setOnClickListener(listener);
            return view;
        }
    }
}
