/*
 * Converts a map position into GPS coordinates and either sends them with a share request or
 * cancels the request. share looks up the hall configuration by the position's floorplan name,
 * rescales the map coordinates to the configuration's original image size and inverts its linear
 * transform to get longitude and latitude. It then looks the configuration up again by the
 * resulting altitude to check that the position lies within the allowed distance of the nearest
 * lattice point, using a limit from the database or a resource. The location is sent as JSON only
 * when both steps succeed.
 */
package com.syrivel.android.geolocation.telmeno.sharelocation;

import android.content.Context;

import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.geolocation.telmeno.R;
import com.syrivel.android.geolocation.telmeno.configuration.ConfigurationProviderFactory;
import com.syrivel.android.geolocation.telmeno.configuration.TelmeNoConfigurationProvider;
import com.syrivel.android.geolocation.telmeno.configuration.TelmeNoHallConfiguration;
import com.syrivel.atouch.domain.geolocalization.GPSLocation;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.ShareRequestAggregate;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedUserLocation;
import com.syrivel.atouch.infrastructure.map.mapprovider.MapAreaSizeProvider;
import com.syrivel.atouch.infrastructure.map.mapprovider.MapSizeFactory;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.domain.map.utils.PositionResolver;
import com.syrivel.domain.map.utils.Rect;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import org.json.simple.JSONObject;

public class TelmenoSharedLocation implements SharedUserLocation {

    /**
     * Set once in the constructor and read by share each time it is called.
     */
    private MapPosition position;

    public TelmenoSharedLocation(MapPosition position) {
        this.position = position;
    }

    /**
     * Returns GPSLocation.NULL when no hall configuration matches the floorplan name. Otherwise
     * the ratios convert map pixels to original image pixels; for example, a map width of 4000 and
     * an original width of 2000 give xRatio 2, so map x 300 becomes image x 150.
     */
    private GPSLocation resolveGpsLocationFromPosition(Context context, MapPosition position) {
        final TelmeNoConfigurationProvider telmeNoConfigurationProvider = ConfigurationProviderFactory.newConfigurationProvider(
                context);
        TelmeNoHallConfiguration configuration = telmeNoConfigurationProvider.resolveConfigurationFromFloorplan(
                position.getFloorplanName());

        GPSLocation location;

        if (configuration != null) {
            MapAreaSizeProvider mapAreaSizeProvider = MapSizeFactory.newProvider(context);
            Rect mapRectangle = mapAreaSizeProvider.getFloorplanRect(position.getFloorplanName());

            double xRatio = mapRectangle.width() / configuration.getOriginalImageWidth();
            double yRatio = mapRectangle.height() / configuration.getOriginalImageHeight();
            double convertedX = position.getX() / xRatio;
            double convertedY = position.getY() / yRatio;
            double altitude = configuration.getAltitude();
            // Longitude is computed first because the latitude formula needs it. Together they
            // solve x = latX*lat + lonX*lon + offsetX and y = latY*lat + lonY*lon + offsetY for
            // lat and lon.
            double longitude = getLongitude(convertedX, convertedY, configuration);
            double latitude = getLatitude(convertedX, configuration, longitude);

            // The altitude stored here is what isCloseToLatticePoint later uses to find the same
            // hall configuration again.
            location = GPSLocation.newGPSLocation(0, latitude, altitude, longitude, 0);
        } else {
            location = GPSLocation.NULL;
        }

        return location;
    }

    private double getLatitude(double convertedX, TelmeNoHallConfiguration configuration, double longitude) {
        return (convertedX - configuration.getLonX() * longitude - configuration.getOffsetX()) / configuration.getLatX();
    }

    /**
     * Closed-form solution for lon, obtained by substituting the latitude expression into the y
     * equation. When lonY*latX equals latY*lonX the double division yields infinity or NaN instead
     * of throwing.
     */
    private double getLongitude(double convertedX, double convertedY, TelmeNoHallConfiguration configuration) {
        return (configuration.getLatX() * convertedY - configuration.getLatY() * convertedX
                + configuration.getOffsetX() * configuration.getLatY() - configuration.getOffsetY()
                * configuration.getLatX()) / (configuration.getLonY() * configuration.getLatX() - configuration.getLatY()
                * configuration.getLonX());
    }

    private static boolean isNotCloseToLatticePoint(Context context, GPSLocation gpsLocation, MapPosition position) {
        return !isCloseToLatticePoint(context, gpsLocation, position);
    }

    /**
     * Returns false when no configuration matches the altitude, which makes share cancel. The
     * lattice distance in map pixels is divided by xRatio to get image pixels, then by pixels per
     * meter to get meters; for example, 40 map px, xRatio 2 and 10 px/m give 2 m. Only the x ratio
     * is applied, for both axes.
     */
    private static boolean isCloseToLatticePoint(Context context, GPSLocation gpsLocation, MapPosition position) {
        final PositionResolver positionResolver = new MapPositionResolver(context);

        boolean telmeNoPart = false;
        final TelmeNoConfigurationProvider telmeNoConfigurationProvider = ConfigurationProviderFactory.newConfigurationProvider(
                context);
        TelmeNoHallConfiguration configuration = telmeNoConfigurationProvider.resolveConfigurationFromAltitude(
                gpsLocation.getAltitude());
        if (configuration != null) {
            telmeNoPart = true;
            MapAreaSizeProvider mapAreaSizeProvider = MapSizeFactory.newProvider(context);
            Rect mapRectangle = mapAreaSizeProvider.getFloorplanRect(position.getFloorplanName());

            float xRatio = mapRectangle.width() / (float) configuration.getOriginalImageWidth();
            float distanceToPole = positionResolver.distanceFromClosestLatticePoint(position) / xRatio;
            float distanceFromClosestTelmeNo = distanceToPole / (float) configuration.getPixelsPerMeter();

            float maxDistanceFromTelmeNo = getMaxDistanceFromDB(context);

            return distanceFromClosestTelmeNo <= maxDistanceFromTelmeNo;
        }

        return telmeNoPart;
    }

    /**
     * The value is used as the upper bound on distance. The database query is preferred, and the
     * integer resource is the fallback while the database is not loaded.
     */
    private static float getMaxDistanceFromDB(Context context) {
        float shareLocationMaxDistance;
        if (DatabaseService.databaseIsLoaded(context)) {
            shareLocationMaxDistance = SQLiteQueryFactory.buildShowDataQuery(context,
                    R.string.sql_req_select_share_location_minimal_distance).execForInt();
        } else {
            shareLocationMaxDistance = context.getResources().getInteger(
                    R.integer.telmeno_max_distance_from_lattice_point);
        }
        return shareLocationMaxDistance;
    }

    @Override
    public void share(Context context, ShareRequestAggregate shareRequestAggregate) {
        GPSLocation gpsLocation = resolveGpsLocationFromPosition(context, position);
        // Because || short-circuits, the lattice check runs only when a location was resolved, so
        // it never receives GPSLocation.NULL.
        if (gpsLocation.equals(GPSLocation.NULL) || isNotCloseToLatticePoint(context,
                gpsLocation, position)) {
            shareRequestAggregate.cancel();
        } else {
            // Uses the same five keys that TelmenoSharedLocationConverter reads back. The
            // serialized string is attached as the "geoloc" argument before sending.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("latitude", gpsLocation.getLatitude());
            jsonObject.put("accuracy", gpsLocation.getAccuracy());
            jsonObject.put("altitude", gpsLocation.getAltitude());
            jsonObject.put("bearing", gpsLocation.getBearing());
            jsonObject.put("longitude", gpsLocation.getLongitude());

            shareRequestAggregate.putArg("geoloc", jsonObject.toJSONString()).send();
        }
    }

}
