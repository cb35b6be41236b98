package com.syrivel.android.imageprovider.singleresolution.domain;

import com.syrivel.atouch.domain.ad.ImageQueryResultStrategy;
import com.syrivel.atouch.domain.ad.ImageResourceQueryResult;

/**
 * No image was found: the strategy is never run.
 */
public class NullImageQueryResult implements ImageResourceQueryResult {

    @Override
    public void applyOnSuccessfullyResult(final ImageQueryResultStrategy strategy) {
    }
}
