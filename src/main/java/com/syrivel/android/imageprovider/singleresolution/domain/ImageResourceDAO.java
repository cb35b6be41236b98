package com.syrivel.android.imageprovider.singleresolution.domain;

import com.syrivel.atouch.domain.resource.ImageResource;

import java.util.List;

/**
 * Reads the image files of ads and map markers from the show database, every resolution of each.
 * An empty list when there is none.
 */
public interface ImageResourceDAO {

    List<ImageResource> retrieveAdImages(String promoSlotID, String exhibitorID);

    List<ImageResource> retrieveAdImages(String purchasedPromoID);

    List<ImageResource> retrieveMarkerImages(int markerID);
}
