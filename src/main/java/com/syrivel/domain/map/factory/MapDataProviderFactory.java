package com.syrivel.domain.map.factory;

import com.syrivel.domain.map.provider.ExhibitorProvider;
import com.syrivel.domain.map.provider.VisitableBoothDataProvider;

/**
 * Creates the data providers used by the map.
 */
public interface MapDataProviderFactory {

    VisitableBoothDataProvider createVisitableBoothProvider();

    ExhibitorProvider createExhibitorDataProvider();
}
