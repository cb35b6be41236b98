/*
 * Builds a new DAO at each call, the multi- or single-resolution one, and caches none of them.
 */
package com.syrivel.android.imageprovider.singleresolution.infrastructure;

import android.content.Context;

import com.syrivel.android.imageprovider.singleresolution.domain.ImageResourceDAO;
import com.syrivel.android.imageprovider.singleresolution.domain.ImageResourceDAOFactory;

/**
 * Builds the SQLite DAOs, each bound to the given context.
 */
public class ImageResourceDAOFactoryImpl implements ImageResourceDAOFactory {

    /**
     * Kept for the life of the factory and given to every DAO it creates.
     */
    private final Context context;

    public ImageResourceDAOFactoryImpl(final Context context) {
        this.context = context;
    }

    @Override
    public ImageResourceDAO createMultiResolutionDAO() {
        return new MultiResolutionImageResourceDAO(context);
    }

    @Override
    public ImageResourceDAO createSingleResolutionDAO() {
        return new SingleResolutionImageResourceDAO(context);
    }
}
