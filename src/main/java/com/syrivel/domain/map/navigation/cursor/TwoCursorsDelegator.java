/*
 * Presents two cursors as one sequence by tracking which one is current: forward moves go to the
 * first cursor until it has no next location, then to the second. firstHasLocations tells
 * movePrevious whether there is a first-cursor location to fall back to. The saved form is the
 * current-cursor flag, then the first cursor's state, then the second's, and deserialize reads
 * them in that order.
 */
package com.syrivel.domain.map.navigation.cursor;

import com.syrivel.domain.map.navigation.LocationCursor;
import com.syrivel.domain.map.navigation.visitable.VisitableLocation;
import com.syrivel.domain.map.utils.SerializeStream;

/**
 * Joins two cursors: the locations of the first one, then those of the second one.
 */
class TwoCursorsDelegator implements LocationCursor {

    private final LocationCursor firstCursor;
    private final LocationCursor secondCursor;
    private boolean firstHasLocations = false;
    /**
     * True while the current location comes from secondCursor.
     */
    private boolean onSecondCursor = false;

    TwoCursorsDelegator(LocationCursor firstCursor, LocationCursor secondCursor) {
        this.firstCursor = firstCursor;
        this.secondCursor = secondCursor;
    }

    @Override
    public boolean moveFirst() {
        firstHasLocations = firstCursor.moveFirst();
        if (firstHasLocations) {
            onSecondCursor = false;
            return true;
        }
        // An empty first cursor is skipped, so the sequence starts at the second cursor.
        onSecondCursor = true;
        return secondCursor.moveFirst();
    }

    @Override
    public boolean moveNext() {
        if (!onSecondCursor && firstCursor.moveNext()) {
            return true;
        }
        if (!onSecondCursor) {
            // The first cursor stays on its last location, so movePrevious can come back to it.
            if (secondCursor.moveFirst()) {
                onSecondCursor = true;
                return true;
            }
            return false;
        }
        return secondCursor.moveNext();
    }

    @Override
    public boolean movePrevious() {
        if (onSecondCursor) {
            if (secondCursor.movePrevious()) {
                return true;
            }
            // Returns to the first cursor without moving it, so it shows the location that cursor
            // was left on.
            if (firstHasLocations) {
                onSecondCursor = false;
                return true;
            }
            return false;
        }
        return firstCursor.movePrevious();
    }

    @Override
    public VisitableLocation getCurrentLocation() {
        return onSecondCursor ? secondCursor.getCurrentLocation() : firstCursor.getCurrentLocation();
    }

    @Override
    public void serialize(SerializeStream stream) {
        stream.writeInt(onSecondCursor ? 1 : 0);
        firstCursor.serialize(stream);
        secondCursor.serialize(stream);
    }

    /**
     * Restores both cursors, each from its own saved state.
     */
    @Override
    public void deserialize(SerializeStream stream) {
        onSecondCursor = stream.readInt() == 1;
        // moveFirst runs before the first cursor is restored, so firstHasLocations reflects
        // whether it has any location at all.
        firstHasLocations = firstCursor.moveFirst();
        firstCursor.deserialize(stream);
        secondCursor.deserialize(stream);
    }
}
