/*
 * Keeps FloorplanPath objects in insertion order as a doubly linked chain that only grows at its
 * tail. insert links each new node after currentInsertNode, while the iterator and the floorplan
 * lookups walk forward from head. serialize writes nodeCount and then every path in chain order.
 * deserialize reads that count and appends that many paths, so it adds to any paths already
 * present.
 */
package com.syrivel.domain.map.route;

import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.utils.ISerializable;
import com.syrivel.domain.map.utils.SerializeStream;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PathCollection implements ISerializable, Iterable<FloorplanPath> {
	private PathNode head;
	/**
	 * Tail of the chain; insert appends here so adding a path never walks the list.
	 */
	private PathNode currentInsertNode;
	private int nodeCount = 0;
	
	public boolean isEmpty() {
		return nodeCount == 0;
	}
	
	/**
	 * Requires a non-empty collection, since head stays null until the first insert.
	 */
	public FloorplanPath getFirst() {
		return head.getData();
	}
	
	public PathNode getHead() {
		return head;
	}

	@Override
	public void serialize(SerializeStream stream) {
		stream.writeInt(nodeCount);
		for(FloorplanPath path : this) {
			path.serialize(stream);
		}
	}

	@Override
	public void deserialize(SerializeStream stream) {		
		final int DATA_COUNT = stream.readInt();
		for(int i=0;i != DATA_COUNT;i++) {
			insert(FloorplanPath.newFromStream(stream));
		}
	}
	
	public List<FloorplanPath> getPathsForFloorplan(String floorplanName) {
		List<FloorplanPath> paths = new ArrayList<FloorplanPath>();
		
		for(FloorplanPath path : PathCollection.this) {
			if(floorplanName.equals(path.getFloorplanName())) {
				paths.add(path);
			}
		}
		
		return paths;
	}
	
	/**
	 * Returns the node rather than the path so callers can step to neighbouring paths with next
	 * and previous. The result is null when no path matches, and the loop stops at the first
	 * match.
	 */
	public PathNode getFirstPathOnFloorplan(String floorplanName) {
		PathNode targetNode = null;
		
		for(PathNode i = this.head;i != null && targetNode == null;i = i.next())  {
			if(floorplanName.equals(i.getData().getFloorplanName())) {
				targetNode = i;
			}
		}

		return targetNode;
	}
	
	@Override
	public Iterator<FloorplanPath> iterator() { 
		return new Iterator<FloorplanPath>(){
			private PathNode current = PathCollection.this.head;

			@Override
			public boolean hasNext() {
				return current != null;
			}

			@Override
			public FloorplanPath next() {
                FloorplanPath pathToReturn = this.current.getData();
		
		        this.current = this.current.next();
		
		        return pathToReturn;
			}

			@Override
			public void remove() {
			}

		};
	}
	
	public void insert(FloorplanPath path) {
		if(head == null) {
			head = new PathNode(path);
			currentInsertNode = head;
		}
		else {
			currentInsertNode.attachNext(new PathNode(path));
			currentInsertNode = currentInsertNode.next();
		}

		nodeCount++;
	}
	
	public class PathNode {		
		private FloorplanPath data;
		
		private PathNode next, previous;
		
		PathNode(FloorplanPath data) {
			this.data = data;
		}
		
		void attachNext(PathNode node) {
			next = node;
			node.previous = this;
		}
		
		public PathNode next() {
			return next;
		}
		
		public PathNode previous() {
			return previous;
		}
		
		public FloorplanPath getData() {
			return data;
		}
	}

	/**
	 * True as soon as the user position overlays either end point of any path on that path's
	 * floorplan; an empty collection gives false.
	 */
	public boolean overlay(MapPosition currentUserPosition) {
		boolean overlaps;
		for (FloorplanPath floorplanPath : this) {
			if (currentUserPosition.overlay(floorplanPath.getFirstPoint(), floorplanPath.getFloorplanName()) ||
				currentUserPosition.overlay(floorplanPath.getLastPoint(), floorplanPath.getFloorplanName())) {
				overlaps = true;
				return overlaps;
			}
		}
		overlaps=false;
		return overlaps;
	}
}
