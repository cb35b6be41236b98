/*
 * Holds one found image and passes it to the strategy at each call of applyOnSuccessfullyResult.
 * With NullImageQueryResult, this lets callers apply a strategy without checking for a missing
 * image.
 */
package com.syrivel.android.imageprovider.singleresolution.domain;

import com.syrivel.atouch.domain.ad.ImageQueryResultStrategy;
import com.syrivel.atouch.domain.ad.ImageResourceQueryResult;
import com.syrivel.atouch.domain.resource.ImageResource;

/**
 * An image was found: the strategy receives it.
 */
public class SuccessfullyImageQueryResult implements ImageResourceQueryResult {

    private final ImageResource imageResource;

    public SuccessfullyImageQueryResult(final ImageResource imageResource) {
        this.imageResource = imageResource;
    }

    @Override
    public void applyOnSuccessfullyResult(final ImageQueryResultStrategy strategy) {
        strategy.processResult(imageResource);
    }
}
