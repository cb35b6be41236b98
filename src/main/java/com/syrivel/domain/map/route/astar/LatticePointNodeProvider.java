/*
 * Holds a lattice of points as parallel arrays indexed by OID, filled through the
 * LatticePointSerializer write calls, and serves them to the A* search as costs, neighbours and
 * coordinates. Indices are checked only against the length of x, so all arrays must be written
 * with matching lengths. The index-checked getters return INVALID_VALUE or an empty array for an
 * unknown OID instead of throwing.
 */
package com.syrivel.domain.map.route.astar;

import com.syrivel.infrastructure.android.floorplan.serializing.LatticePointSerializer;

import org.apache.commons.lang.ArrayUtils;

public class LatticePointNodeProvider implements AStarNodeProvider, LatticePointSerializer {
	public static final String BOOTH_ID_NO_BOOTH = "";
	public static final float INVALID_VALUE = -1;
	
	public static final float BOOTH_BIAS = 10000.0F;
	
	private String boothID[] = new String[0];
	private float x[] = new float[0];
	private float y[] = new float[0];
	private float bias[] = new float[0];
	private short connectedPoints[][] = new short[0][];
	
	public short getGeozonePointOID(String geozoneForeignID) {
		// ArrayUtils.indexOf gives -1 when no point carries that ID, so the result is -1 in that
		// case.
		return (short)ArrayUtils.indexOf(boothID, geozoneForeignID);
	}
	
	/**
	 * Linear scan over every point. Strict < keeps the first of equally close points, and -1 is
	 * returned when there are no points.
	 */
	public short getClosestPointOID(float targetX, float targetY) {
		Short index = -1;
		float closestDistance = Float.MAX_VALUE;
		
		for(short i=0;i != x.length;i++) {
			float distance = AStarUtil.resolveDistanceBetweenPoints(this.getNodeX(i), this.getNodeY(i), targetX, targetY);
			if(distance < closestDistance) {
				index = i;
				closestDistance = distance;
			}
		}
		
		return index;
	}
	
	public float getClosestPointOIDDistance(float targetX, float targetY) {
		float closestDistance = Float.MAX_VALUE;
		
		for(short i=0;i != x.length;i++) {
			float distance = AStarUtil.resolveDistanceBetweenPoints(this.getNodeX(i), this.getNodeY(i), targetX, targetY);
			if(distance < closestDistance) {
				closestDistance = distance;
			}
		}
		
		return closestDistance;
	}
	
	public short getPointOID(float x, float y) {
		Short index = -1;
		
		for(short i=0;i != this.x.length && index == -1;i++) {
			// Exact float comparison: only a point with identical coordinates matches, and the
			// scan stops at the first one.
			index = (this.x[i] == x && this.y[i] == y) ? i : -1;
		}
		
		return index;
	}
	
	@Override
	public LatticePointSerializer writeX(float[] x) {
		this.x = x;
		return this;
	}

	@Override
	public LatticePointSerializer writeY(float[] y) {
		this.y = y;
		return this;
	}

	@Override
	public LatticePointSerializer writeBias(float[] bias) {
		this.bias = bias;
		return this;
	}

	@Override
	public LatticePointSerializer writeBoothID(String[] boothID) {
		this.boothID = boothID;
		return this;
	}

	@Override
	public LatticePointSerializer writeConnectedPoints(
			short[][] connectedPoints) {
		this.connectedPoints = connectedPoints;
		return this;
	}

	private boolean validateIndex(Short... index) {
		boolean valid = false;
		for(Short currentIndex : index) {
			if(currentIndex < 0 || currentIndex >= this.x.length) {
				return valid;
			}
		}
		
		valid = true;
		return valid;
	}

	@Override
	public float getNodeCost(Short startOID, Short endOID) {
		// Distance between the two points times the end node's bias. A step of distance 2 into a
		// node with bias 1.5 costs 3, but the same step into a booth node costs 20000, so routes
		// through booths cost far more.
		return !this.validateIndex(startOID, endOID) ? INVALID_VALUE : AStarUtil.resolveDistanceBetweenPoints(this.getNodeX(startOID), this.getNodeY(startOID), this.getNodeX(endOID), this.getNodeY(endOID)) * this.getBias(endOID);
	}

	private float getBias(Short nodeOID) {
		return this.isBooth(nodeOID) ? BOOTH_BIAS : this.bias[nodeOID];
	}

	private boolean isBooth(Short nodeOID) {
		// A node counts as a booth whenever its ID differs from BOOTH_ID_NO_BOOTH.
		return !this.boothID[nodeOID].equals(BOOTH_ID_NO_BOOTH);
	}
	
	public String getBoothID(short oid) {
		return this.boothID[oid];
	}

	@Override
	public short[] getNeighborNodesOID(Short nodeOID) {
		return !this.validateIndex(nodeOID) ? new short[0] : this.connectedPoints[nodeOID];
	}

	@Override
	public float getNodeX(Short nodeOID) {
		return !this.validateIndex(nodeOID) ? INVALID_VALUE : this.x[nodeOID];
	}

	@Override
	public float getNodeY(Short nodeOID) {
		return !this.validateIndex(nodeOID) ? INVALID_VALUE : this.y[nodeOID];
	}

	@Override
	public float getHeuristicCost(Short startOID, Short endOID) {
		// Uses plain distance with no bias, unlike getNodeCost.
		return !this.validateIndex(startOID, endOID) ? INVALID_VALUE : AStarUtil.resolveDistanceBetweenPoints(this.getNodeX(startOID), this.getNodeY(startOID), this.getNodeX(endOID), this.getNodeY(endOID));
	}

}
