/*
 * Fills the flipper with splash images from the config file when it is attached, and tells a
 * Listener once every image has been shown. The repeat callback stops flipping, so the sequence
 * plays once. Detaching removes all children, so a later attach rebuilds them.
 */
package com.syrivel.atouch.infrastructure.android.view.splashscreen;

import android.content.Context;
import android.util.AttributeSet;

import com.syrivel.atouch.infrastructure.android.view.ImageViewFlipper;
import com.syrivel.atouch.infrastructure.android.view.splashscreen.parsing.ConfigFileParser;
import com.syrivel.atouch.infrastructure.android.view.splashscreen.repository.SplashScreenFactory;

import java.util.HashMap;

public class SplashScreenViewFlipper extends ImageViewFlipper {

    public interface Listener {

        Listener NULL = new Listener() {
            @Override
            public void onAnimationRepeat() {
                // Do nothing
            }
        };

        void onAnimationRepeat();
    }

    /**
     * Defaults to a no-op so the repeat callback works even if setListener is never called.
     */
    private Listener listener = Listener.NULL;

    public SplashScreenViewFlipper(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        setViewFlipperListener(new ViewFlipperListener() {
            @Override
            public void onRepeat() {
                stopFlipping();
                listener.onAnimationRepeat();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        // Must run before super, which polls the first queued view.
        createSplashScreens();
        super.onAttachedToWindow();
    }

    private void createSplashScreens() {
        SplashScreenFactory factory = new SplashScreenFactory(getContext());
        ConfigFileParser configParser = new ConfigFileParser(getContext());
        HashMap<String, Integer> configImages = configParser.getImageNamesAndIntervals();
        // An empty config still yields one view, the factory's default, so the queue is not empty
        // on attach.
        if (configImages.isEmpty()) {
            addImageView(factory.getDefaultSplashScreenView());
        } else {
            // The parser builds this map as a LinkedHashMap, so images are queued in the order
            // they appear in the file.
            for (String fileName : configImages.keySet()) {
                addImageView(factory.getSplashScreenView(fileName, configImages.get(fileName)));
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeAllViews();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
