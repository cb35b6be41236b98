/*
 * Decodes an asset image on a background thread, sized to an ImageView's measured size, then fades
 * it into that view. Decoded bitmaps are kept in a shared LRU cache keyed by asset path, so a path
 * already in the cache is not decoded again. A failed decode is cached as an empty bitmap.
 */
package com.syrivel.tutorial.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.syrivel.android.uicomponents.recycling.LRUBitmapCache;

import java.lang.ref.WeakReference;

class BitmapWorkerTask extends AsyncTask<String, Void, BitmapDrawable> {

    public static final int TRANSITION_DURATION_MILLISECONDS = 300;

    private final LRUBitmapCache bitmapCache;

    /**
     * The view is held weakly so that a running decode does not keep the view, and through it the
     * activity, alive.
     */
    private final WeakReference<ImageView> imageViewReference;
    private final int width;
    private final int height;

    private final Context context;

    public BitmapWorkerTask(Context context, ImageView imageView, LRUBitmapCache bitmapCache) {

        this.bitmapCache = bitmapCache;
        this.context = context;

        imageViewReference = new WeakReference<>(imageView);

        // The measured size is read here on the calling thread, because the view must not be
        // touched from the background thread. A view that has not been measured yet reports 0
        // here.
        width = imageViewReference.get().getMeasuredWidth();
        height = imageViewReference.get().getMeasuredHeight();
    }

    @Override
    protected BitmapDrawable doInBackground(String... imagePath) {

        String originalImagePath = imagePath[0];

        if (!bitmapCache.containBitmap(originalImagePath)) {

            Bitmap resultBitmap = BitmapUtils.decodeSampledBitmapFromAsset(context, originalImagePath, width, height);

            // A failed decode stores an empty bitmap instead, so this path is not retried on later
            // calls.
            bitmapCache.addBitmapToMemoryCache(originalImagePath,
                                               resultBitmap != null ? resultBitmap : BitmapUtils.createEmptyBitmap());
        }

        // The result is read back from the cache whether it was just added or was already there.
        return bitmapCache.getBitmapFromMemCache(originalImagePath);
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // If the view has been collected or no drawable came back, the result is dropped.
        if (imageViewReference.get() != null && drawable != null) {
            final ImageView imageView = imageViewReference.get();

            if(imageView != null) {
                BitmapUtils.loadDrawable(imageView, drawable, TRANSITION_DURATION_MILLISECONDS);
            }
        }
    }
}
