/*
 * Walks forward and back over locations pulled lazily from a provider, keeping every pulled batch
 * so earlier locations stay reachable; serialization stores only the index and replays moves to
 * restore it.
 */
package com.syrivel.domain.map.navigation.cursor;

import com.syrivel.domain.map.navigation.LocationCursor;
import com.syrivel.domain.map.navigation.provider.VisitableLocationProvider;
import com.syrivel.domain.map.navigation.visitable.VisitableLocation;
import com.syrivel.domain.map.utils.SerializeStream;

import java.util.ArrayList;
import java.util.List;

public class VisitableLocationCursor implements LocationCursor {

	private int currentIndex = 0;
	private List<VisitableLocation> bufferedLocations = new ArrayList<VisitableLocation>();
	private VisitableLocationProvider provider;

	VisitableLocationCursor(VisitableLocationProvider provider) {
		this.provider = provider;
	}

	public boolean moveFirst() {
		currentIndex = 0;
		if(bufferedLocations.size() == 0){
			loadNextLocationIntoBuffer();
		}
		return bufferedLocations.size() > 0;
	}

	public boolean moveNext() {

		// Pulls another batch once the index reaches the second-to-last buffered item, keeping one
		// location ahead; e.g. with 3 buffered and index 1, 1 >= 1 triggers a pull.
		if (currentIndex >= (bufferedLocations.size() - 2)) {
			loadNextLocationIntoBuffer();
		}

		// Returns false when the buffer is empty or the index was already at the end, and in that
		// case the index stays put.
		boolean isLast = bufferedLocations.size() < 1 || currentIndex == bufferedLocations.size() - 1;
		if(currentIndex < bufferedLocations.size() - 1){
			currentIndex++;
		}
		return !isLast;
	}

	private void loadNextLocationIntoBuffer() {
		Iterable<VisitableLocation> visitableLocations = provider.pullNextLocation();
		for (VisitableLocation visitableLocation : visitableLocations) {
			bufferedLocations.add(visitableLocation);
		}
	}

	public boolean movePrevious() {
		boolean moved;
		if(currentIndex == 0){
			moved = false;
		}
		else{
			currentIndex--;
			moved = true;
		}
		return moved;
	}

	public VisitableLocation getCurrentLocation() {
		return bufferedLocations.get(currentIndex);
	}

	public void serialize(SerializeStream output) {
		output.writeInt(currentIndex);
	}

	public void deserialize(SerializeStream input) {

		int lastIndex = input.readInt();
		moveFirst();
		for (int i = 0; i < lastIndex; i++) {
			moveNext();
		}
	}

}
