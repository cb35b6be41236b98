/*
 * Builds MultiResolutionImageResourceProvider instances for full-page ads, banner ads and markers.
 * Each one reads from a new ImageResourceDAOFactoryImpl made from the given Android context. They
 * differ only in the resolver that picks one resolution from the candidate list. Full-page and
 * banner providers use LandscapePortraitStrategyResolutionResolver, which receives the display
 * context and one selector strategy per orientation. Markers use the NULL resolver, which simply
 * takes the first row.
 */
package com.syrivel.android.imageprovider.multiresolution.infrastructure;

import android.content.Context;

import com.syrivel.android.imageprovider.multiresolution.domain.MultiResolutionImageResourceProvider;
import com.syrivel.android.imageprovider.singleresolution.domain.ImageResolutionResolver;
import com.syrivel.android.imageprovider.singleresolution.domain.LandscapePortraitStrategyResolutionResolver;
import com.syrivel.android.imageprovider.singleresolution.domain.strategy.BiggerWidthIfContainElementSelectorDecorator;
import com.syrivel.android.imageprovider.singleresolution.domain.strategy.ImageSelectorStrategy;
import com.syrivel.android.imageprovider.singleresolution.domain.strategy.MinHeightDifferenceStrategy;
import com.syrivel.android.imageprovider.singleresolution.domain.strategy.MinWidthDifferenceStrategy;
import com.syrivel.android.imageprovider.singleresolution.infrastructure.ImageResourceDAOFactoryImpl;
import com.syrivel.atouch.domain.ad.ImageResourceProvider;
import com.syrivel.atouch.domain.resource.DisplayContextProvider;
import com.syrivel.atouch.infrastructure.android.ad.ImageResourceProviderFactory;

public class MultiResolutionImageResourceProviderFactory implements ImageResourceProviderFactory {

    @Override
    public ImageResourceProvider createFullPageAdResourceProvider(final DisplayContextProvider displayContextProvider, final Context context) {
        // Full-page ads use a different strategy class for each orientation,
        // MinWidthDifferenceStrategy and MinHeightDifferenceStrategy.
        ImageSelectorStrategy landscapeStrategy = new MinWidthDifferenceStrategy();
        ImageSelectorStrategy portraitStrategy = new MinHeightDifferenceStrategy();
        ImageResolutionResolver deviceSizeImageResolutionResolver = new LandscapePortraitStrategyResolutionResolver(displayContextProvider, landscapeStrategy, portraitStrategy);

        return new MultiResolutionImageResourceProvider(new ImageResourceDAOFactoryImpl(context), deviceSizeImageResolutionResolver);
    }

    @Override
    public ImageResourceProvider createBannerAdResourceProvider(final DisplayContextProvider displayContextProvider, final Context context) {
        // Banners get two identically built decorated strategies, so the same selection rule
        // applies whichever orientation the display context reports.
        ImageSelectorStrategy landscapeStrategy = new BiggerWidthIfContainElementSelectorDecorator(new MinWidthDifferenceStrategy());
        ImageSelectorStrategy portraitStrategy = new BiggerWidthIfContainElementSelectorDecorator(new MinWidthDifferenceStrategy());
        ImageResolutionResolver deviceSizeImageResolutionResolver = new LandscapePortraitStrategyResolutionResolver(displayContextProvider, landscapeStrategy, portraitStrategy);

        return new MultiResolutionImageResourceProvider(new ImageResourceDAOFactoryImpl(context), deviceSizeImageResolutionResolver);
    }

    @Override
    public ImageResourceProvider createMarkerResourceProvider(final Context context) {
        // The DAOs give marker rows zero width and height, so there is nothing to compare. NULL
        // returns the first resource, or null for an empty list.
        ImageResolutionResolver noResolutionResolver = ImageResolutionResolver.NULL;

        return new MultiResolutionImageResourceProvider(new ImageResourceDAOFactoryImpl(context), noResolutionResolver);
    }
}
