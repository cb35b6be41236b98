package com.syrivel.domain.map.route.iterator;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.builder.MapCoordinateBuilder;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.route.resolver.BoothResolver;
import com.syrivel.domain.map.utils.SerializeStream;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Nearest-neighbour order over booths: each booth is the one the resolver picks from the booth
 * returned before it, the first one being picked from the start position or being the start
 * booth. Every booth is returned once.
 */
class ClosestBoothIterator implements SerializableIterator<VisitableBooth> {

    private final List<VisitableBooth> remainingBooths;
    private final BoothResolver boothResolver;
    private final MapCoordinateBuilder coordinateBuilder;
    private MapPosition currentPosition;
    private VisitableBooth startBooth;

    private final List<VisitableBooth> returnedBooths = new ArrayList<VisitableBooth>();
    /**
     * Foreign IDs of a saved order, followed instead of the resolver while they last.
     */
    private List<String> plannedOrder = new ArrayList<String>();

    ClosestBoothIterator(List<VisitableBooth> booths, MapPosition startPosition, VisitableBooth startBooth,
                         BoothResolver boothResolver, MapCoordinateBuilder coordinateBuilder) {
        this.remainingBooths = new ArrayList<VisitableBooth>(booths);
        this.currentPosition = startPosition;
        this.startBooth = startBooth;
        this.boothResolver = boothResolver;
        this.coordinateBuilder = coordinateBuilder;
    }

    @Override
    public boolean hasNext() {
        return startBooth != null || !remainingBooths.isEmpty();
    }

    @Override
    public VisitableBooth next() {
        VisitableBooth nextBooth = findPlannedBooth();
        if (nextBooth == null) {
            if (startBooth != null) {
                nextBooth = startBooth;
            } else {
                nextBooth = boothResolver.resolveClosestBooth(currentPosition, remainingBooths);
            }
        }
        if (nextBooth == null) {
            throw new NoSuchElementException();
        }

        startBooth = null;
        // Booths are equal by foreign ID, so this also drops a start booth given as another
        // instance.
        remainingBooths.remove(nextBooth);
        returnedBooths.add(nextBooth);

        // A booth with no place on the map keeps the previous position as the search origin.
        MapPosition boothPosition = coordinateBuilder.createFromBooth(nextBooth);
        if (boothPosition != null) {
            currentPosition = boothPosition;
        }
        return nextBooth;
    }

    /**
     * The booth the saved order puts at the current step, if it is still to be returned.
     */
    private VisitableBooth findPlannedBooth() {
        int step = returnedBooths.size();
        if (step < plannedOrder.size()) {
            String plannedForeignID = plannedOrder.get(step);
            if (startBooth != null && startBooth.getForeignID().equals(plannedForeignID)) {
                return startBooth;
            }
            for (VisitableBooth booth : remainingBooths) {
                if (booth.getForeignID().equals(plannedForeignID)) {
                    return booth;
                }
            }
        }
        return null;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public VisitableBooth getFirst() {
        return returnedBooths.isEmpty() ? null : returnedBooths.get(0);
    }

    /**
     * Writes the foreign IDs of the booths returned so far, in order.
     */
    @Override
    public void serialize(SerializeStream stream) {
        stream.writeInt(returnedBooths.size());
        for (VisitableBooth booth : returnedBooths) {
            stream.writeString(booth.getForeignID());
        }
    }

    /**
     * Makes the following calls to next return the saved booths in the saved order. Nothing is
     * returned here, so the position of the iterator does not change.
     */
    @Override
    public void deserialize(SerializeStream stream) {
        final int count = stream.readInt();
        List<String> savedOrder = new ArrayList<String>(count);
        for (int i = 0; i != count; i++) {
            savedOrder.add(stream.readString());
        }
        plannedOrder = savedOrder;
    }
}
