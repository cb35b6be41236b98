package com.syrivel.domain.map.route.factory;

import com.syrivel.domain.map.builder.MapCoordinateBuilder;
import com.syrivel.domain.map.provider.FloorplanProvider;
import com.syrivel.domain.map.route.resolver.BoothResolver;
import com.syrivel.domain.map.route.resolver.ClosestBoothResolver;

/**
 * Creates booth resolvers.
 */
public class BoothResolverFactory {

    /**
     * Resolver that picks the closest booth, placing booths on the lattices of the provider.
     */
    public BoothResolver createClosestBoothResolver(FloorplanProvider floorplanProvider) {
        return new ClosestBoothResolver(new MapCoordinateBuilder(floorplanProvider));
    }
}
