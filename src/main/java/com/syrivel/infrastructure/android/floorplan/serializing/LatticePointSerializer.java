package com.syrivel.infrastructure.android.floorplan.serializing;

/**
 * Receives the arrays of a lattice point file, each indexed by point OID. Every call returns the
 * receiver so calls can be chained.
 */
public interface LatticePointSerializer {

    LatticePointSerializer writeX(float[] x);

    LatticePointSerializer writeY(float[] y);

    LatticePointSerializer writeBias(float[] bias);

    /**
     * @param boothID the booth foreign ID of each point, empty for a point outside any booth
     */
    LatticePointSerializer writeBoothID(String[] boothID);

    /**
     * @param connectedPoints for each point, the OIDs of the points it leads to
     */
    LatticePointSerializer writeConnectedPoints(short[][] connectedPoints);
}
