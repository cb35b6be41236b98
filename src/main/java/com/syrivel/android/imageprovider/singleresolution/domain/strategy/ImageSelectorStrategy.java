package com.syrivel.android.imageprovider.singleresolution.domain.strategy;

import com.syrivel.atouch.domain.resource.ImageResource;

import java.util.List;

/**
 * Picks, among the resolutions of one image, the one that best fits a screen of the given size
 * in pixels.
 */
public interface ImageSelectorStrategy {

    /**
     * @return one of the candidates, or null when there is none
     */
    ImageResource selectImage(List<ImageResource> candidates, int displayWidth, int displayHeight);
}
