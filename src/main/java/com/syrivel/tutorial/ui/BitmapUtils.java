package com.syrivel.tutorial.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers for the tutorial screens: decoding asset images at the size they are shown, and
 * fading a new image in.
 */
class BitmapUtils {

    private static final String TAG = BitmapUtils.class.getSimpleName();

    /**
     * Decodes the asset, halving its size while both sides stay at least the requested size. A
     * zero requested size decodes the image at full size. Returns null when the asset cannot be
     * read or decoded.
     */
    static Bitmap decodeSampledBitmapFromAsset(Context context, String assetPath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (!decode(context, assetPath, options)) {
            return null;
        }

        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        InputStream input = null;
        try {
            input = context.getAssets().open(assetPath);
            return BitmapFactory.decodeStream(input, null, options);
        } catch (IOException | OutOfMemoryError e) {
            Log.w(TAG, "Unable to decode asset " + assetPath, e);
            return null;
        } finally {
            closeQuietly(input);
        }
    }

    /**
     * A 1x1 transparent bitmap, to stand for an image that could not be decoded.
     */
    static Bitmap createEmptyBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        return bitmap;
    }

    /**
     * Cross-fades from the image view's current drawable (or from transparent) to the new one.
     */
    static void loadDrawable(ImageView imageView, Drawable drawable, int transitionDurationMillis) {
        Drawable current = imageView.getDrawable();
        if (current == null) {
            current = new ColorDrawable(Color.TRANSPARENT);
        }
        TransitionDrawable transition = new TransitionDrawable(new Drawable[]{current, drawable});
        transition.setCrossFadeEnabled(true);
        imageView.setImageDrawable(transition);
        transition.startTransition(transitionDurationMillis);
    }

    private static boolean decode(Context context, String assetPath, BitmapFactory.Options options) {
        InputStream input = null;
        try {
            input = context.getAssets().open(assetPath);
            BitmapFactory.decodeStream(input, null, options);
            return options.outWidth > 0 && options.outHeight > 0;
        } catch (IOException e) {
            Log.w(TAG, "Unable to open asset " + assetPath, e);
            return false;
        } finally {
            closeQuietly(input);
        }
    }

    private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            while ((width / (inSampleSize * 2)) >= reqWidth && (height / (inSampleSize * 2)) >= reqHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    private static void closeQuietly(InputStream input) {
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                // Nothing to do
            }
        }
    }

    private BitmapUtils() {
    }
}
