/*
 * Hands out a factory whose converter picks, for each shared location, one of two converters built
 * from the same context: one for geolocation fixes and one for booths. The choice rests only on
 * whether the location's geolocation JSON string has content, and the chosen converter's result is
 * returned as is.
 */
package com.syrivel.atouch.domain.geolocalization.peoplefinder;

import android.content.Context;

import com.syrivel.android.geolocation.telmeno.sharelocation.TelmenoSharedLocationConverter;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.boothlocation.BoothIDSharedConverter;
import com.syrivel.common.util.StringUtil;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.domain.map.coordinate.MapPosition;

public class SharedLocationUtils {

    /**
     * A location is shared either as a geolocation (a JSON fix) or as a booth with an empty
     * geolocation. The converter returned here reads each shared location the way it was sent.
     */
    public static SharedLocationFactory newFactory() {
        return new SharedLocationFactory() {
            @Override
            public SharedLocationConverter newConverter(Context context) {
                // Each call gives a new converter, with its own pair of inner converters, for the
                // context passed.
                return new GeolocationOrBoothConverter(context);
            }
        };
    }

    private SharedLocationUtils() {
    }

    private static class GeolocationOrBoothConverter implements SharedLocationConverter {

        private final SharedLocationConverter geolocationConverter;
        private final SharedLocationConverter boothConverter;

        GeolocationOrBoothConverter(Context context) {
            geolocationConverter = new TelmenoSharedLocationConverter(context);
            boothConverter = new BoothIDSharedConverter(context);
        }

        @Override
        public MapPosition fromData(SharedLocationData sharedLocationData) {
            // A null geolocation JSON and an empty one both fall through to the booth converter;
            // sharedLocationData itself must not be null, since it is read here.
            if (StringUtil.isNotNullAndNotEmpty(sharedLocationData.getGeolocationJSON())) {
                return geolocationConverter.fromData(sharedLocationData);
            }
            return boothConverter.fromData(sharedLocationData);
        }
    }
}
