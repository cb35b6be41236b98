package com.syrivel.domain.map.location;

import com.syrivel.domain.map.utils.IBundle;

/**
 * A location chosen by the user, which can be stored as the current location.
 */
public interface IMapLocation {

    void storeIn(IBundle bundle);
}
