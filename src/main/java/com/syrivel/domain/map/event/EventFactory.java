/*
 * Builds the map's event objects. Each method passes its arguments unchanged to that event's
 * constructor and returns a new instance typed as Event. The factory keeps no state, so one
 * instance can be shared, and every call yields a fresh event. Several event constructors in this
 * package are package-private, so code outside the package gets those events through these
 * methods. The returned objects later hand their stored values to a matching listener in sendTo.
 */
package com.syrivel.domain.map.event;

import android.content.Context;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.Event;
import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.factory.OnLocationRequestedEvent;
import com.syrivel.domain.map.route.PathCollection;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.IObjectBundle;
import com.syrivel.infrastructure.android.view.map.event.OnViewScaleChangedEvent;

public class EventFactory {

	public Event newOnWayFindingNotFound() {
        return new OnWayFindingNotFound();
    }

	/**
	 * isSavedState is passed through untouched, and the listener receives the position, the shared
	 * location and this flag in that order.
	 */
	public Event newSearchLocationSelectedEvent(MapPosition mapPosition, SharedLocation sharedLocation, boolean isSavedState) {
        return new OnSearchLocationSelectedEvent(mapPosition, sharedLocation, isSavedState);
	}
	
	public Event newOnBoothSelectionClearedEvent() {
        return new OnBoothSelectionClearedEvent();
	}

    public Event createFloorplanChangedEvent(String newFloorplan) {
        return new OnFloorplanChangedEvent(newFloorplan);
    }

    /**
     * The Context and bundle stay in the event until sendTo hands them to
     * SaveRestoreStateListener.onLoad.
     */
    public Event newOnLoadEvent(Context context, IBundle input) {
        return new OnLoadStateEvent(context, input);
    }

    public Event newOnSaveEvent(IBundle output) {
        return new OnSaveStateEvent(output);
    }

    public Event createOnChangedToBrowsingModeEvent() {
        return new OnChangedToBrowsingModeEvent();
    }

    public Event createOnChangedToRouteModeEvent() {
        return new OnChangedToRouteModeEvent();
    }

	public Event newWayFindingClearedEvent() {
		return new OnWayFindingClearedEvent();
	}

    public Event createLocationRequestedEvent() {
        return new OnLocationRequestedEvent();
    }

    public Event createOnRequestNextEvent() {
        return new OnRequestNext();
    }

    public Event createOnRequestPreviousEvent() {
        return new OnRequestPrevious();
    }

    public Event createOnRequestedActivityToBeCloseEvent() {
        return new OnRequestedActivityToBeCloseEvent();
    }

    /**
     * The size is passed on as given, with no range check here.
     */
    public Event createOnRouteSizeChangedEvent(int size) {
        return new OnRouteSizeChangedEvent(size);
    }

    /**
     * The current booth, next booth and index are forwarded in this order; nothing here checks
     * that the index matches the booths.
     */
    public Event createCurrentNextBoothChangedEvent(Booth currentBooth, Booth nextBooth, int boothIndex) {
        return new OnCurrentNextBoothChangedEvent(currentBooth, nextBooth, boothIndex);
    }

    /**
     * Both metapoint methods take the waypoint ID as a short, so a caller holding an int must
     * narrow it first.
     */
    public Event createOnMetapointBecameInvisibleEvent(short indoorWaypointID) {
        return new OnMetapointBecameInvisibleEvent(indoorWaypointID);
    }

    public Event createOnMetapointBecameVisibleEvent(short indoorWaypointID) {
        return new OnMetapointBecameVisibleEvent(indoorWaypointID);
    }

    public Event createOnRetainExpensiveObjectEvent(IObjectBundle objectBundle) {
        return new OnRetainExpensiveObjectEvent(objectBundle);
    }

    public Event newOnExpensiveObjectRestoredEvent(IObjectBundle lastNonConfigurationInstance) {
        return new OnExpensiveObjectRestoredEvent(lastNonConfigurationInstance);
    }

    /**
     * shouldLoadFloor and isSavedState keep this order all the way to onUserLocationSelected.
     */
    public Event newUserPositionSelectedEvent(GeolocationPosition userLocation, boolean shouldLoadFloor, boolean isSavedState) {
        return new OnUserLocationSelectedEvent(userLocation, shouldLoadFloor, isSavedState);
    }

    public Event newViewScaleChangedEvent(float viewScale) {
        return new OnViewScaleChangedEvent(viewScale);
    }

    public Event newUserPositionChangedEvent(GeolocationPosition geolocationPosition) {
        return new OnUserPositionChangedEvent(geolocationPosition);
    }

    /**
     * Same argument shape as the user-location event, but it starts from the last known position.
     */
    public Event newUserPositionLostEvent(GeolocationPosition lastKnownLocation, boolean shouldLoadFloor, boolean isSavedState) {
        return new OnUserPositionLostEvent(lastKnownLocation, shouldLoadFloor, isSavedState);
    }

    public Event newUserPositionCanceledEvent() {
        return new OnUserPositionSelectionCanceled();
    }

    public Event newOnWayFindingCreated(PathCollection resultPath, SharedLocation sharedLocation, boolean isSavedState) {
        return new OnWayFindingCreatedEvent(resultPath, sharedLocation, isSavedState);
    }

    /**
     * The start comes before the destination here and in the listener call, so swapping the
     * arguments swaps what the listener receives.
     */
    public Event newOnWayFindingSelected(MapPosition startLocation, MapPosition destinationLocation, SharedLocation sharedLocation, boolean isSavedState) {
        return new OnWayFindingSelectedEvent(startLocation, destinationLocation,sharedLocation, isSavedState);
    }

    /**
     * The ID is not resolved here; the event looks up the geozone with the given Context only when
     * sendTo runs.
     */
    public Event newOnGeozoneClickedEvent(String geozoneForeignID, Context context) {
        return new OnGeozoneClickedEvent(geozoneForeignID, context);
    }

    public Event newOnUserDraggedMap() {
        return new OnUserDraggedMap();
    }
}
