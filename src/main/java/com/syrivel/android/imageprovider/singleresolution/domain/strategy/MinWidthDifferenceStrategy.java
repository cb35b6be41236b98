package com.syrivel.android.imageprovider.singleresolution.domain.strategy;

import com.syrivel.atouch.domain.resource.ImageResource;

import java.util.List;

/**
 * The image whose width is closest to the screen width, larger or smaller; on a tie, the first
 * one.
 */
public class MinWidthDifferenceStrategy implements ImageSelectorStrategy {

    @Override
    public ImageResource selectImage(final List<ImageResource> candidates, final int displayWidth, final int displayHeight) {
        ImageResource best = null;
        int bestDifference = Integer.MAX_VALUE;
        for (ImageResource candidate : candidates) {
            int difference = Math.abs(candidate.getWidth() - displayWidth);
            if (difference < bestDifference) {
                best = candidate;
                bestDifference = difference;
            }
        }
        return best;
    }
}
