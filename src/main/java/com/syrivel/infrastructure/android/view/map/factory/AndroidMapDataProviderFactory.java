/*
 * Hands map code its booth and exhibitor data sources, each built on the activity given at
 * construction. The factory holds nothing but that activity and keeps no reference to the
 * providers it returns.
 */
package com.syrivel.infrastructure.android.view.map.factory;

import android.app.Activity;

import com.syrivel.domain.map.factory.MapDataProviderFactory;
import com.syrivel.domain.map.provider.ExhibitorProvider;
import com.syrivel.domain.map.provider.VisitableBoothDataProvider;
import com.syrivel.infrastructure.android.dataprovider.ExhibitorDataProvider;
import com.syrivel.infrastructure.android.dataprovider.FavoriteVisitableBoothDataProvider;

/**
 * Data providers reading the show database. Each call gives a new provider.
 */
public class AndroidMapDataProviderFactory implements MapDataProviderFactory {

    /**
     * The activity every provider is built with, held for the factory's whole lifetime.
     */
    private final Activity owner;

    public AndroidMapDataProviderFactory(Activity owner) {
        this.owner = owner;
    }

    @Override
    public VisitableBoothDataProvider createVisitableBoothProvider() {
        return new FavoriteVisitableBoothDataProvider(owner);
    }

    @Override
    public ExhibitorProvider createExhibitorDataProvider() {
        return new ExhibitorDataProvider(owner);
    }
}
