package com.syrivel.atouch.domain.geolocalization.peoplefinder;

import android.content.Context;

/**
 * The user's location in the form it is shared with other users.
 */
public interface SharedUserLocation {

    void share(Context context, ShareRequestAggregate shareRequestAggregate);
}
