/*
 * Connects device location updates to the map's event bus. While the map is resumed, the component
 * is registered on the global BaseEventBus, so its @Subscribe methods receive OnLocationChanged
 * and OnLocationLost. It saves each position through MapPositionPersistentStorage and then pushes
 * a matching user position event built by the EventFactory. listenTo supplies the map's EventBus;
 * until then, pushes go to a NullEventBus. onRequestLocation asks CurrentUserPositionProvider for
 * a position and, through receiveLocation, either saves it as an I-am-here position and pushes a
 * selected event, or shows a failure toast.
 */
package com.syrivel.infrastructure.android.view.map.geolocation;

import android.content.Context;
import android.text.TextUtils;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationChanged;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationLost;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.factory.OnLocationRequestedEvent;
import com.syrivel.domain.map.listener.LocationRequestedListener;
import com.syrivel.infrastructure.android.utils.NullEventBus;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.infrastructure.android.view.map.event.OnPauseEvent;
import com.syrivel.infrastructure.android.view.map.event.OnResumeEvent;
import com.syrivel.infrastructure.android.view.map.listener.OnPauseResumeListener;
import com.squareup.otto.Subscribe;

/**
 * <code>MapGLGeolocationComponent</code> receives the user position events ( <code>OnLocationChanged</code>,
 * <code>OnLocationLost</code>, <code>OnLocationRequestedEvent</code> ) and pushes the corresponding
 * <code>Event</code> to an <code>EventBus</code>.
 *
 */
public class MapGLGeolocationComponent implements OnPauseResumeListener, LocationRequestedListener {

    private final Context context;
    private final EventFactory eventFactory;
    /**
     * Starts as a NullEventBus so that pushes made before listenTo have a target. It is replaced
     * by the bus given to listenTo.
     */
    private EventBus eventBus;

    MapGLGeolocationComponent(Context context, EventFactory eventFactory) {
        this.context = context;
        this.eventFactory = eventFactory;
        this.eventBus = new NullEventBus();
    }

    @Override
    public void listenTo(EventBus eventBus) {
        this.eventBus = eventBus;
        this.eventBus.register(OnPauseEvent.class, this);
        this.eventBus.register(OnResumeEvent.class, this);
        this.eventBus.register(OnLocationRequestedEvent.class, this);
    }

    @Subscribe
    public void onLocationChanged(OnLocationChanged event) {
        GeolocationPosition position = event.getPosition();
        // The position is stored as geolocated before the change event is pushed.
        MapPositionPersistentStorage.saveGeolocated(context, position);
        eventBus.push(eventFactory.newUserPositionChangedEvent(position));
    }

    @Subscribe
    public void onLocationLost(OnLocationLost event) {
        GeolocationPosition lastKnownLocation = event.getPosition();
        // A lost signal is ignored while the stored type is I_AM_HERE. This keeps a position saved
        // by receiveLocation through saveIAmHere instead of replacing it with the last known
        // geolocation.
        if (MapPositionPersistentStorage.getType(context) != GeolocationConstants.PositionType.I_AM_HERE) {
            MapPositionPersistentStorage.saveLastKnown(context, lastKnownLocation);
            eventBus.push(eventFactory.newUserPositionLostEvent(lastKnownLocation, true, false));
        }
    }

    @Override
    public void onPause() {
        // Unregistering from BaseEventBus stops OnLocationChanged and OnLocationLost from arriving
        // while paused. onResume registers the component again.
        BaseEventBus.unregister(this);

    }

    @Override
    public void onResume(Context context) {
        BaseEventBus.register(this);
    }

    @Override
    public void onRequestLocation() {
        // The answer comes back through the listener. A result goes to receiveLocation, and a
        // cancel pushes a canceled event on the current bus.
        CurrentUserPositionProvider.resolve(context, new CurrentUserPositionProvider.MapPositionListener() {

            @Override
            public void onResult(GeolocationPosition position) {
                receiveLocation(position);
            }

            @Override
            public void onCancel() {
                eventBus.push(eventFactory.newUserPositionCanceledEvent());
            }
        });
    }

    private void receiveLocation(GeolocationPosition position) {

        // A position is accepted only if it carries a floorplan. TextUtils.isEmpty treats null and
        // "" alike, so either one shows the failure toast and pushes nothing.
        if (!TextUtils.isEmpty(position.getFloorplan())) {
            MapPositionPersistentStorage.saveIAmHere(context, position);
            eventBus.push(eventFactory.newUserPositionSelectedEvent(position, true, false));
        } else {
            Toaster.newFailedMessage(context, R.string.no_geozone_points_in_database).show();
        }
    }
}
