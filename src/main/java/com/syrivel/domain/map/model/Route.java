package com.syrivel.domain.map.model;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.navigation.LocationCursor;
import com.syrivel.domain.map.route.iterator.SerializableIterator;
import com.syrivel.domain.map.utils.ISerializable;
import com.syrivel.domain.map.utils.ISerializableFactory;
import com.syrivel.domain.map.utils.SerializeStream;

import java.util.List;

/**
 * A smart route: the booths to visit, the order in which they are visited and the cursor over
 * its steps. Only the order and the cursor position are saved; a restored route is a freshly
 * built route over the same booths that is brought back to the saved state.
 */
public class Route implements ISerializable {

    private final List<VisitableBooth> booths;
    private final SerializableIterator<VisitableBooth> boothIterator;
    private final LocationCursor routeCursor;

    public Route(List<VisitableBooth> booths, SerializableIterator<VisitableBooth> boothIterator, LocationCursor routeCursor) {
        this.booths = booths;
        this.boothIterator = boothIterator;
        this.routeCursor = routeCursor;
    }

    /**
     * Factory for IBundle.getSerializable: the saved state is read into the given route, which is
     * also what is returned when nothing was saved.
     */
    public static ISerializableFactory<Route> newSerializerFactory(final Route defaultRoute) {
        return new ISerializableFactory<Route>() {
            @Override
            public Route newInstance() {
                return defaultRoute;
            }
        };
    }

    public LocationCursor getRouteCursor() {
        return routeCursor;
    }

    public List<VisitableBooth> getBooths() {
        return booths;
    }

    /**
     * @return the booth the route starts from, the one closest to the user
     */
    public VisitableBooth getCurrentUserBooth() {
        return boothIterator.getFirst();
    }

    @Override
    public void serialize(SerializeStream stream) {
        boothIterator.serialize(stream);
        routeCursor.serialize(stream);
    }

    /**
     * The order must be restored before the cursor, whose replay pulls booths in that order.
     */
    @Override
    public void deserialize(SerializeStream stream) {
        boothIterator.deserialize(stream);
        routeCursor.deserialize(stream);
    }
}
