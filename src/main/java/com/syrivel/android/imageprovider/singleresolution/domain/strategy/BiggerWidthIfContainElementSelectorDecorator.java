package com.syrivel.android.imageprovider.singleresolution.domain.strategy;

import com.syrivel.atouch.domain.resource.ImageResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Prefers images at least as wide as the screen, so that a banner is scaled down rather than up:
 * when the candidates contain such images, the decorated strategy chooses among them only;
 * otherwise among all. For a 720 px screen and widths 480, 800 and 1080, a width-difference
 * strategy then gives 800.
 */
public class BiggerWidthIfContainElementSelectorDecorator implements ImageSelectorStrategy {

    private final ImageSelectorStrategy decoratedStrategy;

    public BiggerWidthIfContainElementSelectorDecorator(final ImageSelectorStrategy decoratedStrategy) {
        this.decoratedStrategy = decoratedStrategy;
    }

    @Override
    public ImageResource selectImage(final List<ImageResource> candidates, final int displayWidth, final int displayHeight) {
        List<ImageResource> widerImages = new ArrayList<>();
        for (ImageResource candidate : candidates) {
            if (candidate.getWidth() >= displayWidth) {
                widerImages.add(candidate);
            }
        }
        return decoratedStrategy.selectImage(widerImages.isEmpty() ? candidates : widerImages, displayWidth, displayHeight);
    }
}
