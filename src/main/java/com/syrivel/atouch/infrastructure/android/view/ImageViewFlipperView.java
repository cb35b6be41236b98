package com.syrivel.atouch.infrastructure.android.view;

/**
 * A view that ImageViewFlipper adds to itself when its turn comes.
 */
public interface ImageViewFlipperView {

    void buildInto(ImageViewFlipper flipper);
}
