package com.syrivel.android.imageprovider.singleresolution.domain;

/**
 * Creates the DAO for show databases that store several resolutions of each image, or only one.
 */
public interface ImageResourceDAOFactory {

    ImageResourceDAO createMultiResolutionDAO();

    ImageResourceDAO createSingleResolutionDAO();
}
