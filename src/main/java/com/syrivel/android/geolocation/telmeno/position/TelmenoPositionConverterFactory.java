/*
 * Builds position converters that share one configuration provider created from the Context.
 * newConverter nests the geographic-to-image converter inside OpenGlMapPositionConverter, so
 * results come out in drawn-floorplan pixels. newTelmenoConverter returns the inner converter
 * alone, which gives original-image pixels.
 */
package com.syrivel.android.geolocation.telmeno.position;

import android.content.Context;

import com.syrivel.android.geolocation.telmeno.configuration.ConfigurationProviderFactory;
import com.syrivel.android.geolocation.telmeno.configuration.TelmeNoConfigurationProvider;
import com.syrivel.atouch.domain.geolocalization.PositionConverter;
import com.syrivel.atouch.infrastructure.map.mapprovider.MapAreaSizeProvider;
import com.syrivel.atouch.infrastructure.map.mapprovider.MapSizeFactory;

public class TelmenoPositionConverterFactory implements PositionConverterFactory {

    @Override
    public PositionConverter newConverter(Context context) {
        TelmeNoConfigurationProvider telmeNoConfigurationProvider = ConfigurationProviderFactory.newConfigurationProvider(context);

        PositionConverter positionConverter = new TelmeNoPositionConverter(telmeNoConfigurationProvider);

        MapAreaSizeProvider mapAreaSizeProvider = MapSizeFactory.newProvider(context);

        // The same provider instance goes to both layers, so each layer resolves the hall by
        // calling resolveConfigurationFromAltitude with the same altitude.
        return new OpenGlMapPositionConverter(positionConverter, mapAreaSizeProvider, telmeNoConfigurationProvider);
    }

    public PositionConverter newTelmenoConverter(Context context) {
        TelmeNoConfigurationProvider telmeNoConfigurationProvider = ConfigurationProviderFactory.newConfigurationProvider(context);

        return new TelmeNoPositionConverter(telmeNoConfigurationProvider);
    }

}
