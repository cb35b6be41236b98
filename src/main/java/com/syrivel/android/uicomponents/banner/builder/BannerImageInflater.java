/*
 * Builds one banner row for an adapter by inflating the banner layout or reusing a recycled row,
 * then asks the supplied ImageLoader to draw the stored image path into the row's image view. A
 * holder kept as the row's tag saves the image view lookup when a row is reused.
 */
package com.syrivel.android.uicomponents.banner.builder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.banner.loader.ImageLoader;

class BannerImageInflater implements BannerViewBuilder {

    private String imagePath;
    private ImageLoader imageLoader;

    BannerImageInflater(final String imagePath, final ImageLoader imageLoader) {
        this.imagePath = imagePath;
        this.imageLoader = imageLoader;
    }

    public View createView(final LayoutInflater inflater, View convertView, final ViewGroup parent) {
        final View view;
        final ShowBannerHolder holder;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // holder stored as the tag; a reused row must already carry a ShowBannerHolder tag from an
        // earlier call, or the cast fails.
        if (convertView == null) {
            view = inflater.inflate(R.layout.banner_show, parent, false);
            holder = newHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ShowBannerHolder) view.getTag();

        }
        // The image is loaded on every call, reuse included, because a recycled row may still show
        // another banner's image.
        imageLoader.loadImage(view.getContext(), imagePath, holder.imageView);
        return view;
    }

    private ShowBannerHolder newHolder(View view) {
        final ShowBannerHolder holder = new ShowBannerHolder();
        holder.imageView = (ImageView) view.findViewById(R.id.banner_view);
        return holder;
    }

    private class ShowBannerHolder {
        public ImageView imageView;
    }
}
