/*
 * Builds DisplayContextProvider values that describe the screen. One kind is a snapshot of the
 * current size and orientation, read from the context's resources. The other two kinds wrap
 * another provider and force an orientation by giving its longer or shorter side to width and
 * height. The wrappers query the wrapped provider on every call, so they follow any change in it,
 * while the snapshot stays fixed once created.
 */
package com.syrivel.atouch.infrastructure.android.factory;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.syrivel.atouch.domain.resource.DisplayContextProvider;
import com.syrivel.atouch.domain.resource.DisplayOrientation;

/**
 * Describes the device screen, as it is now or turned to a given orientation.
 */
public class DisplayContextProviderFactory {

    /**
     * The screen as it is when this is called.
     */
    public DisplayContextProvider createScreenContext(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Any value other than landscape is treated as portrait, including an undefined or square
        // configuration.
        int orientation = context.getResources().getConfiguration().orientation;
        DisplayOrientation displayOrientation = orientation == Configuration.ORIENTATION_LANDSCAPE
                ? DisplayOrientation.LANDSCAPE
                : DisplayOrientation.PORTRAIT;
        // Width and height are kept as the resources report them for the current orientation, e.g.
        // 1080x1920 in portrait, so the snapshot is not normalised to either orientation.
        return new FixedDisplayContext(displayOrientation, metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * The same screen held in landscape: the longer side is the width.
     */
    public DisplayContextProvider createLandscapeContextDecorator(final DisplayContextProvider screenContext) {
        return new DisplayContextProvider() {
            @Override
            public DisplayOrientation getOrientation() {
                return DisplayOrientation.LANDSCAPE;
            }

            @Override
            public int getWidth() {
                // Example: a wrapped 1080x1920 screen gives width 1920 here and height 1080 below;
                // equal sides give the same value for both.
                return Math.max(screenContext.getWidth(), screenContext.getHeight());
            }

            @Override
            public int getHeight() {
                return Math.min(screenContext.getWidth(), screenContext.getHeight());
            }
        };
    }

    /**
     * The same screen held in portrait: the shorter side is the width.
     */
    public DisplayContextProvider createPortraitContextDecorator(final DisplayContextProvider screenContext) {
        return new DisplayContextProvider() {
            @Override
            public DisplayOrientation getOrientation() {
                return DisplayOrientation.PORTRAIT;
            }

            @Override
            public int getWidth() {
                // Mirrors the landscape wrapper: a wrapped 1920x1080 screen gives width 1080 here
                // and height 1920 below.
                return Math.min(screenContext.getWidth(), screenContext.getHeight());
            }

            @Override
            public int getHeight() {
                return Math.max(screenContext.getWidth(), screenContext.getHeight());
            }
        };
    }

    /**
     * Values are captured once at creation, so a later rotation is not reflected and a new
     * snapshot must be created to see it.
     */
    private static class FixedDisplayContext implements DisplayContextProvider {

        private final DisplayOrientation orientation;
        private final int width;
        private final int height;

        private FixedDisplayContext(DisplayOrientation orientation, int width, int height) {
            this.orientation = orientation;
            this.width = width;
            this.height = height;
        }

        @Override
        public DisplayOrientation getOrientation() {
            return orientation;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }
    }
}
