/*
 * Finds a route between two node OIDs with an A*-style search over the graph that
 * AStarNodeProvider exposes. computePath keeps an open list ordered by f = 3·h + g, records costs
 * in gValues and predecessors in parentMap, and stops once the end node reaches the front of that
 * list. buildPath then follows parentMap back from the end to the start. The maps are rebuilt on
 * each computePath call, so resolvePath can be called again.
 */
package com.syrivel.domain.map.route.astar;

import com.syrivel.android.core.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AStarResolver {	
	private static final float EPSILON_MAX_TIME_WAY_LONGER_THAN_OPTIMAL_SOLUTION = 2.0F;	

	private Short startNodeOID;
	private Short endNodeOID;

	private AStarNodeProvider provider;

	private Map<Short, Float> gValues;

	private Map<Short, Float> hValues;

	private Map<Short, Short> parentMap;

	public AStarResolver(AStarNodeProvider provider, Short startOIDNode,
			Short endOIDNode) {
		this.provider = provider;
		this.startNodeOID = startOIDNode;
		this.endNodeOID = endOIDNode;
	}

	/**
	 * 
	 * @return {@code List<OID>} including both start and end node
	 */
	public List<Short> resolvePath() {
		if(startNodeOID == null || endNodeOID == null || startNodeOID == endNodeOID) {
			return null;
		}
		
		boolean pathFound = computePath();

		if (!pathFound) {
			return null;
		}

		return buildPath();
	}

	/**
	 * Walks parents from the end node until it reaches the start, then reverses, so the list runs
	 * from start to end. A broken parent chain is logged and yields null.
	 */
	private List<Short> buildPath() {
		List<Short> path = new ArrayList<Short>();

		Short currentNode = endNodeOID;

		do {
			path.add(currentNode);
			currentNode = parentMap.get(currentNode);

			if (currentNode == null) {
				Logger.getLogger().e(
						AStarResolver.class,
						"currentNode == null", new Exception(
								"Stack trace"));
				path = null;
				return path;
			}

		} while (!currentNode.equals(startNodeOID));

		path.add(currentNode);
		Collections.reverse(path);
		return path;
	}

	/**
	 * Inserts before the first entry whose f is not smaller, so ties go ahead of equal entries:
	 * with f values [2, 5, 5], a node with f 5 lands at index 1.
	 */
	private void insertIntoSortedList(Short targetOID, List<Short> sortedOIDList) {
		if (sortedOIDList.size() == 0) {
			sortedOIDList.add(targetOID);
		} else {
			boolean greaterThen = true;
			Integer currentIndex = 0;
			while (greaterThen && sortedOIDList.size() > currentIndex) {
				if (getF(targetOID) > getF(sortedOIDList.get(currentIndex))) {
					greaterThen = true;
				} else {
					greaterThen = false;
				}

				if (greaterThen) {
					currentIndex++;
				}
			}

			sortedOIDList.add(currentIndex, targetOID);
		}
	}

	private boolean computePath() {
		List<Short> openNodesOID = new ArrayList<Short>();
		List<Short> closedNodesOID = new ArrayList<Short>();

		this.parentMap = new HashMap<Short, Short>();
		this.gValues = new HashMap<Short, Float>();
		this.hValues = new HashMap<Short, Float>();

		openNodesOID.add(this.startNodeOID);
		boolean wayResolved = false;
		
		Short startNodeOID = this.startNodeOID;
		// An empty open list means the end is unreachable, and the method then returns false.
		while (!wayResolved && openNodesOID.size() > 0) {
			Short bestNode = openNodesOID.get(0);
			// The end node's f is 0, so it sorts ahead of any node with positive f, and the search
			// stops when it reaches the front.
			if(bestNode.equals(endNodeOID)) {
				wayResolved = true;
				continue;
			}
						
			Short currentNode = bestNode;
			closedNodesOID.add(currentNode);
			openNodesOID.remove(currentNode);
			
			float currentGValue = getGValue(currentNode);
			
			short[] neighborNodesOID = provider.getNeighborNodesOID(currentNode);
			for(Short neighborNode : neighborNodesOID) {
				// do we care if we've already checked this node?
				if(closedNodesOID.contains(neighborNode)) {
					continue;
				}

				// compute cumulative score
				float cumulativeScore = currentGValue + provider.getNodeCost(currentNode, neighborNode);
				
				// should we inspect the score or not?
				if(!openNodesOID.contains(neighborNode) || cumulativeScore < getGValue(neighborNode)) {
					setGValue(neighborNode, cumulativeScore);
					setParent(neighborNode, currentNode);			

					if(openNodesOID.contains(neighborNode)) {
						openNodesOID.remove(neighborNode);
					}
					
					insertIntoSortedList(neighborNode, openNodesOID);
				}
			}
		}		
		
		return wayResolved;
	}

	private float getGValue(Short nodeOID) {
		// Unknown nodes, including the start node, count as cost 0.
		return !gValues.containsKey(nodeOID) ? 0 : gValues.get(nodeOID);
	}

	private void setGValue(Short nodeOID, float value) {
		gValues.put(nodeOID, value);
	}

	private void setParent(Short currentNode, Short newParent) {
		if(parentMap.containsKey(newParent)) {
			parentMap.remove(currentNode);
		}
		parentMap.put(currentNode, newParent);
	}

	private Float getF(Short nodeOID) {
		if(nodeOID.equals(endNodeOID)) {
			return 0.0F;
		}
		
		Float h;
		if(hValues.containsKey(nodeOID)) {
			h = hValues.get(nodeOID);
		}
		else {
			h = provider.getHeuristicCost(nodeOID, endNodeOID);
			hValues.put(nodeOID, h);
		}
		
		float g = getGValue(nodeOID);

		return 3.0F * h + g;
	}

}
