/*
 * Builds, for a context, the converter that reads locations other users shared.
 */
package com.syrivel.atouch.domain.geolocalization.peoplefinder;

import android.content.Context;

public interface SharedLocationFactory {

    SharedLocationConverter newConverter(Context context);
}
