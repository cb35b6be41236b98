package com.syrivel.atouch.domain.geolocalization.peoplefinder;

import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.domain.map.coordinate.MapPosition;

/**
 * Turns a location shared by another user back into a map position. A location that cannot be
 * placed gives a null position, never null.
 */
public interface SharedLocationConverter {

    MapPosition fromData(SharedLocationData sharedLocationData);
}
