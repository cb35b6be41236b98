/*
 * Answers ad and marker image queries by fetching every stored resolution of an image from a DAO
 * and letting a resolver pick one. Each query asks the factory for a multi-resolution DAO, reads
 * the list of candidates and hands it to resolveImage. That step wraps the chosen resource, or
 * returns a null-object result when the resolver finds none. The DAO factory and resolver are set
 * once in the constructor and used by every query.
 */
package com.syrivel.android.imageprovider.multiresolution.domain;

import com.syrivel.android.imageprovider.singleresolution.domain.ImageResolutionResolver;
import com.syrivel.android.imageprovider.singleresolution.domain.ImageResourceDAO;
import com.syrivel.android.imageprovider.singleresolution.domain.ImageResourceDAOFactory;
import com.syrivel.android.imageprovider.singleresolution.domain.NullImageQueryResult;
import com.syrivel.android.imageprovider.singleresolution.domain.SuccessfullyImageQueryResult;
import com.syrivel.atouch.domain.ad.ImageResourceProvider;
import com.syrivel.atouch.domain.ad.ImageResourceQueryResult;
import com.syrivel.atouch.domain.resource.ImageResource;

import java.util.List;

public class MultiResolutionImageResourceProvider implements ImageResourceProvider {

    private ImageResourceDAOFactory daoFactory;
    private ImageResolutionResolver imageResolutionResolver;

    public MultiResolutionImageResourceProvider(final ImageResourceDAOFactory daoFactory, final ImageResolutionResolver imageResolutionResolver){
        this.daoFactory = daoFactory;
        this.imageResolutionResolver = imageResolutionResolver;
    }

    /**
     * A new DAO is requested from the factory on every query instead of being kept in a field.
     */
    private ImageResourceDAO createImageDAO(){
        return daoFactory.createMultiResolutionDAO();
    }

    private ImageResourceQueryResult resolveImage(final List<ImageResource> imageResources){
        ImageResource imageResource = imageResolutionResolver.resolveBestFileResource(imageResources);

        // A null from the resolver means no candidate fit, so callers get NullImageQueryResult
        // rather than a null reference.
        return imageResource == null ? new NullImageQueryResult() : new SuccessfullyImageQueryResult(imageResource);
    }

    @Override
    public ImageResourceQueryResult queryAdImages(String purchasedPromoID) {
        // The promo ID goes to the single-argument DAO lookup; the slot and exhibitor overload is
        // not used here.
        ImageResourceDAO imageDAO = createImageDAO();
        List<ImageResource> imageResources = imageDAO.retrieveAdImages(purchasedPromoID);

        return resolveImage(imageResources);
    }

    @Override
    public ImageResourceQueryResult queryMarkerImages(int markerID) {
        ImageResourceDAO imageDAO = createImageDAO();
        List<ImageResource> imageResources = imageDAO.retrieveMarkerImages(markerID);

        return resolveImage(imageResources);
    }
}
