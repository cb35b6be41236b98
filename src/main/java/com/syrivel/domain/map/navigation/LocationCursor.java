package com.syrivel.domain.map.navigation;

import com.syrivel.domain.map.navigation.visitable.VisitableLocation;
import com.syrivel.domain.map.utils.ISerializable;

/**
 * Position in the list of locations of a route. The move methods return false, and do not move,
 * when there is no such location.
 */
public interface LocationCursor extends ISerializable {

    boolean moveFirst();

    boolean moveNext();

    boolean movePrevious();

    /**
     * Only valid once a move has returned true.
     */
    VisitableLocation getCurrentLocation();
}
