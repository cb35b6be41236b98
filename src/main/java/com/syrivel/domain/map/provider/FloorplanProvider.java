package com.syrivel.domain.map.provider;

import com.syrivel.domain.map.route.astar.LatticePointNodeProvider;

/**
 * Gives access to the floorplans of the show and to the routing lattice of each one.
 */
public interface FloorplanProvider {

    /**
     * @return the routing lattice of the floorplan, empty when the floorplan has none
     */
    LatticePointNodeProvider getLatticePointProvider(String floorplanName);

    String[] getFloorplanNames();
}
