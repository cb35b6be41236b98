/*
 * Rebuilds a map position from a shared location record. The record's geolocation JSON string is
 * normalized by JSONUtils and parsed, and its latitude, longitude, altitude, accuracy and bearing
 * are passed to a converter created from TelmenoPositionConverterFactory. The resulting
 * geolocation is wrapped in a MapPosition labelled with the sharer's full name. Malformed JSON or
 * a missing key produces the null position instead of an exception.
 */
package com.syrivel.android.geolocation.telmeno.sharelocation;

import android.content.Context;

import com.syrivel.android.common.json.JSONUtils;
import com.syrivel.android.geolocation.telmeno.position.TelmenoPositionConverterFactory;
import com.syrivel.android.geolocation.telmeno.position.PositionConverterFactory;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.PositionConverter;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationConverter;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.domain.map.coordinate.MapPosition;

import org.apache.commons.lang.math.NumberUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TelmenoSharedLocationConverter implements SharedLocationConverter {

    /**
     * Needed to create a fresh converter on each fromData call.
     */
    private Context context;

    public TelmenoSharedLocationConverter(Context context) {
        this.context = context;
    }

    @Override
    public MapPosition fromData(SharedLocationData sharedLocationData) {
        MapPosition position;
        try {
            JSONObject jsonObject = new JSONObject(
                    JSONUtils.convertStandardJSONString(sharedLocationData.getGeolocationJSON()));

            // Each value is read as a string and parsed by NumberUtils, which returns 0 for text
            // it cannot parse instead of throwing; for example, an accuracy of "abc" becomes 0.0.
            // A missing key still throws JSONException.
            double accuracy = NumberUtils.toDouble(jsonObject.getString("accuracy"));
            double altitude = NumberUtils.toDouble(jsonObject.getString("altitude"));
            float bearing = NumberUtils.toFloat(jsonObject.getString("bearing"));
            double latitude = NumberUtils.toDouble(jsonObject.getString("latitude"));
            double longitude = NumberUtils.toDouble(jsonObject.getString("longitude"));

            final PositionConverterFactory positionConverterFactory = new TelmenoPositionConverterFactory();
            final PositionConverter converter = positionConverterFactory.newConverter(context);
            GeolocationPosition geolocationPosition = converter.convert(latitude, longitude, altitude, accuracy, bearing,
                    false);

            position = MapPosition.newPosition(geolocationPosition, sharedLocationData.getFullName());
        } catch (JSONException e) {
            // Catching JSONException here means callers always receive a MapPosition and never
            // need to handle the parse failure themselves.
            position = MapPosition.newNullPosition();
        }

        return position;
    }

}
