/*
 * Connects location events from the application event bus and the host Activity's lifecycle to a
 * MapRenderer. Each position update or loss first goes through a MapAppearanceResolver, then loads
 * the position's floor plan, moves the marker and reports whether geolocation is available. Events
 * are handled only while the Activity is resumed. Pause and resume are forwarded to the renderer,
 * and both registrations are removed when the Activity is destroyed. A saved position can also be
 * replayed on resume through receiveIAmHereLocation and onLocationLost.
 */
package com.syrivel.infrastructure.android.view.map.maptile;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationChanged;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationLost;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.squareup.otto.Subscribe;

class MapEventListener implements Application.ActivityLifecycleCallbacks {
    private final Activity myActivity;
    private final MapRenderer surface;
    private boolean isActivityResumed;
    private final MapAppearanceResolver appearanceResolver;

    MapEventListener(MapRenderer surface) {
        this.surface = surface;
        // The renderer's context must be an Activity, because lifecycle callbacks are matched
        // against this exact instance.
        myActivity = (Activity) surface.getContext();
        appearanceResolver = new MapAppearanceResolver(myActivity);
        // Lifecycle callbacks are registered on the whole application, so every Activity's events
        // arrive here and the methods below filter by identity.
        ATouchApplication.asAtouchApp(myActivity).registerActivityLifecycleCallbacks(this);
        // Each listener registers itself, so the tile of a page opened again gets the events too.
        BaseEventBus.register(this);
        // Starts as resumed, so events that arrive before the first onActivityResumed callback are
        // still handled.
        isActivityResumed = true;
    }

    /**
     * Returns the resolver's ideal zoom diameter in pixels; MapRenderer divides its width by this
     * value when scaling a new tile.
     */
    float getIdealZoomRadiusInPixels() {
        return appearanceResolver.getIdealZoomDiameterInPixels();
    }

    /**
     * Handles a saved I_AM_HERE position replayed on resume and forces availability to true, so
     * the renderer's post-resume quiet interval does not suppress it.
     */
    public void receiveIAmHereLocation(GeolocationPosition position) {
        appearanceResolver.resolve(position);
        if (appearanceResolver.hasConsistentFloor()) {
            surface.loadFloorplan(position.getFloorplan());
            surface.updateMapPosition(position);
            surface.notifyGeolocationAvailabilityChanged(true, true);
        }
    }

    @Subscribe
    public void onLocationChanged(OnLocationChanged event) {
        if(isActivityResumed) {
            GeolocationPosition position = event.getPosition();
            // Persists the position before the floor check, so it is stored even when the map is
            // not updated.
            MapPositionPersistentStorage.saveGeolocated(surface.getContext(), position);
            appearanceResolver.resolve(position);
            if (appearanceResolver.hasConsistentFloor()) {
                surface.loadFloorplan(position.getFloorplan());
                surface.updateMapPosition(position);
            }
            boolean goodAccuracy = appearanceResolver.hasGoodAccuracy();
            // Not forced, so an availability change within 500 ms of a resume is dropped by the
            // renderer rather than deferred.
            surface.notifyGeolocationAvailabilityChanged(goodAccuracy, false);
        }
    }

    @Subscribe
    public void onLocationLostEvent(OnLocationLost event){
        if(isActivityResumed) {
            GeolocationPosition lastKnownLocation = event.getPosition();
            onLocationLost(lastKnownLocation);
        }
    }

    /**
     * Also called directly when a saved LAST_KNOWN position is replayed, bypassing the resumed
     * check in onLocationLostEvent.
     */
    protected void onLocationLost(GeolocationPosition lastKnownLocation) {
        appearanceResolver.resolve(lastKnownLocation);
        GeolocationConstants.PositionType savedType = MapPositionPersistentStorage.getType(surface.getContext());
        // A loss event does not override a stored I_AM_HERE position; in that case nothing is
        // saved and the map is not changed.
        if (savedType != GeolocationConstants.PositionType.I_AM_HERE) {
            MapPositionPersistentStorage.saveLastKnown(surface.getContext(), lastKnownLocation);
            if (appearanceResolver.hasConsistentFloor()) {
                surface.loadFloorplan(lastKnownLocation.getFloorplan());
                surface.updateMapPositionLost(lastKnownLocation);
                surface.notifyGeolocationAvailabilityChanged(true, true);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only the Activity that hosts the map toggles the renderer and the resumed flag.
        if(activity == myActivity) {
            surface.onResume();
            isActivityResumed = true;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if(activity == myActivity) {
            surface.onPause();
            isActivityResumed = false;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if(activity == myActivity) {
            // Unregisters from both sources so that a destroyed Activity's listener stops
            // receiving events.
            ATouchApplication.asAtouchApp(myActivity).unregisterActivityLifecycleCallbacks(this);
            BaseEventBus.unregister(this);
        }
    }
}
