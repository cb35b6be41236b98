/*
 * Creates a PositionConverter from an Android context; each implementation chooses how the
 * converter is built.
 */
package com.syrivel.android.geolocation.telmeno.position;

import android.content.Context;

import com.syrivel.atouch.domain.geolocalization.PositionConverter;

public interface PositionConverterFactory {

    PositionConverter newConverter(Context context);
}
