package com.syrivel.android.imageprovider.singleresolution.domain;

import com.syrivel.android.imageprovider.singleresolution.domain.strategy.ImageSelectorStrategy;
import com.syrivel.atouch.domain.resource.DisplayContextProvider;
import com.syrivel.atouch.domain.resource.DisplayOrientation;
import com.syrivel.atouch.domain.resource.ImageResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the image for the current screen: among the images made for the screen's orientation (all
 * of them when none is), the landscape strategy chooses on a landscape screen and the portrait
 * strategy on a portrait one. The screen is read at each call, so a rotation is followed.
 */
public class LandscapePortraitStrategyResolutionResolver implements ImageResolutionResolver {

    private final DisplayContextProvider displayContextProvider;
    private final ImageSelectorStrategy landscapeStrategy;
    private final ImageSelectorStrategy portraitStrategy;

    public LandscapePortraitStrategyResolutionResolver(final DisplayContextProvider displayContextProvider,
                                                       final ImageSelectorStrategy landscapeStrategy,
                                                       final ImageSelectorStrategy portraitStrategy) {
        this.displayContextProvider = displayContextProvider;
        this.landscapeStrategy = landscapeStrategy;
        this.portraitStrategy = portraitStrategy;
    }

    @Override
    public ImageResource resolveBestFileResource(final List<ImageResource> allResolutionsResources) {
        if (allResolutionsResources.isEmpty()) {
            return null;
        }
        DisplayOrientation orientation = displayContextProvider.getOrientation();

        List<ImageResource> candidates = new ArrayList<>();
        for (ImageResource resource : allResolutionsResources) {
            if (resource.getOrientation() == orientation) {
                candidates.add(resource);
            }
        }
        if (candidates.isEmpty()) {
            candidates = allResolutionsResources;
        }

        ImageSelectorStrategy strategy = orientation == DisplayOrientation.LANDSCAPE ? landscapeStrategy : portraitStrategy;
        return strategy.selectImage(candidates, displayContextProvider.getWidth(), displayContextProvider.getHeight());
    }
}
