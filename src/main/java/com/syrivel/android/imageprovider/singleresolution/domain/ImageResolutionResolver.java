/*
 * Defines how one image is chosen from all stored resolutions. NULL is a fallback that takes the
 * first entry.
 */
package com.syrivel.android.imageprovider.singleresolution.domain;

import com.syrivel.atouch.domain.resource.ImageResource;

import java.util.List;

public interface ImageResolutionResolver {

    ImageResolutionResolver NULL = new ImageResolutionResolver() {

        @Override
        public ImageResource resolveBestFileResource(List<ImageResource> allResolutionsResources) {
            return allResolutionsResources.isEmpty() ? null : allResolutionsResources.get(0);
        }
    };

    /**
     * A null return means no candidate was chosen.
     */
    ImageResource resolveBestFileResource(List<ImageResource> allResolutionsResources);
}
