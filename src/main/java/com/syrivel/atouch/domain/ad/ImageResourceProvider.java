package com.syrivel.atouch.domain.ad;

/**
 * Chooses the image to show for an ad or a map marker.
 */
public interface ImageResourceProvider {

    ImageResourceQueryResult queryAdImages(String purchasedPromoID);

    ImageResourceQueryResult queryMarkerImages(int markerID);
}
