/*
 * Creates splash screen image views from files in the release splash screen folder, choosing each
 * file by screen resolution. A view loads its bitmap and sets the flipper's interval only when
 * ImageViewFlipper builds it.
 */
package com.syrivel.atouch.infrastructure.android.view.splashscreen.repository;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.DensityUtils;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.atouch.infrastructure.android.view.ImageViewFlipper;
import com.syrivel.atouch.infrastructure.android.view.ImageViewFlipperView;
import com.syrivel.infrastructure.android.io.BitmapLoader;

import java.io.File;

public class SplashScreenFactory {

    /**
     * Name used for the default view; it goes through the same file lookup as configured names.
     */
    private static final String DEFAULT_SPLASHSCREEN_FAKE_IMAGE_NAME = "NO_IMAGE_PROVIDED";
    private static final int DEFAULT_SPLASHSCREEN_DISPLAY_TIME_MS = 2000;
    private final Context context;
    /**
     * Resolved once per factory and prefixed to every file name.
     */
    private final String resolution;
    private Logger logger;

    public SplashScreenFactory(final Context context) {
        this.context = context;
        this.resolution = DensityUtils.resolveResolution(context);
        this.logger = Logger.getLogger();
    }

    public ImageViewFlipperView getSplashScreenView(String fileName, int interval) {
        return new SplashScreenImageView(getDecodedImageUri(fileName), interval);
    }

    public ImageViewFlipperView getDefaultSplashScreenView() {
        return getSplashScreenView(DEFAULT_SPLASHSCREEN_FAKE_IMAGE_NAME, DEFAULT_SPLASHSCREEN_DISPLAY_TIME_MS);
    }

    private String getDecodedImageUri(String fileName) {
        // For a resolution r and a file name a.png, the file looked up is r_a.png under the splash
        // screen release path.
        File localFile = new File(FileUtils.splashScreenReleaseFilePath(context, resolution + "_" + fileName));
        String decodedImageUri = Uri.fromFile(localFile).toString();
        // A missing file is logged and shown in a toast, but its URI is still returned, so the
        // view is created anyway.
        if (!localFile.exists()) {
            String message = "No splash screen could be found: " + decodedImageUri;
            logger.e(SplashScreenFactory.class, message);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
        return decodedImageUri;
    }

    /**
     * An inner class so it can reach the factory's context.
     */
    private class SplashScreenImageView extends ImageView implements ImageViewFlipperView {

        private final String imageUri;
        private final int displayTime;

        private SplashScreenImageView(String imageUri, int displayTime) {
            super(SplashScreenFactory.this.context);
            this.imageUri = imageUri;
            this.displayTime = displayTime;
        }

        @Override
        public void buildInto(ImageViewFlipper flipper) {
            // Takes the flipper's layout params and stretches the image with FIT_XY to fill them
            // without keeping the aspect ratio.
            this.setLayoutParams(flipper.getLayoutParams());
            this.setScaleType(ImageView.ScaleType.FIT_XY);

            // The bitmap's dimensions are read from the file first so that the loader options can
            // be built from them.
            DisplayImageOptions options = BitmapLoader.getImageLoaderOption(BitmapLoader.readBitmapDimensionsFromFile(imageUri));
            ImageLoader.getInstance().displayImage(imageUri, this, options);

            // The interval is set before the view is added, so the flipper waits this view's
            // display time in ms before the next flip; the default view uses 2000 ms.
            flipper.setFlipInterval(displayTime);
            flipper.addView(SplashScreenImageView.this);
        }
    }
}
