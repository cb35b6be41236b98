/*
 * Cursor over a private copy of a location list, with an index that moves one step at a time and,
 * on a non-empty list, stays between 0 and size - 1; only the index is saved.
 */
package com.syrivel.domain.map.navigation.cursor;

import com.syrivel.domain.map.navigation.LocationCursor;
import com.syrivel.domain.map.navigation.visitable.VisitableLocation;
import com.syrivel.domain.map.utils.SerializeStream;

import java.util.ArrayList;
import java.util.List;

/**
 * Cursor over a fixed list of locations.
 */
class ListCursor implements LocationCursor {

    private final List<VisitableLocation> locations;
    private int currentIndex = 0;

    ListCursor(List<VisitableLocation> locations) {
        // Copies the list, so later changes to the caller's list do not change the cursor.
        this.locations = new ArrayList<VisitableLocation>(locations);
    }

    @Override
    public boolean moveFirst() {
        currentIndex = 0;
        // On an empty list the index is still reset to 0 but false is returned; reading the
        // location then would throw IndexOutOfBoundsException.
        return !locations.isEmpty();
    }

    @Override
    public boolean moveNext() {
        if (currentIndex < locations.size() - 1) {
            currentIndex++;
            return true;
        }
        return false;
    }

    @Override
    public boolean movePrevious() {
        if (currentIndex > 0) {
            currentIndex--;
            return true;
        }
        return false;
    }

    @Override
    public VisitableLocation getCurrentLocation() {
        return locations.get(currentIndex);
    }

    @Override
    public void serialize(SerializeStream stream) {
        stream.writeInt(currentIndex);
    }

    /**
     * An index past the end of the list stops on the last location.
     */
    @Override
    public void deserialize(SerializeStream stream) {
        int savedIndex = stream.readInt();
        // Example: with 3 locations a saved 5 becomes min(5, 2) = 2; on an empty list min gives -1
        // and max lifts it to 0.
        currentIndex = Math.max(0, Math.min(savedIndex, locations.size() - 1));
    }
}
