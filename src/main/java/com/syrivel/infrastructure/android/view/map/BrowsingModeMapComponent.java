package com.syrivel.infrastructure.android.view.map;

import android.view.View;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.map.event.OnUserLocationSelectedEvent;
import com.syrivel.domain.map.event.OnUserPositionChangedEvent;
import com.syrivel.domain.map.listener.UserLocationSelectedListener;
import com.syrivel.domain.map.listener.UserPositionChangedEventListener;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;

/**
 * Wires the controls of the browsing mode layout. The locate-me button, when the layout has one,
 * requests the user location and shows whether a live position is followed.
 */
public class BrowsingModeMapComponent implements UserLocationSelectedListener, UserPositionChangedEventListener {

    private final View view;
    private final EventBus eventBus;
    private final ViewEventFactory viewEventFactory;
    private GeolocationToggleButton locateMeToggleButton;

    public BrowsingModeMapComponent(View view, EventBus eventBus, ViewEventFactory viewEventFactory) {
        this.view = view;
        this.eventBus = eventBus;
        this.viewEventFactory = viewEventFactory;
    }

    /**
     * The layout must be inflated in the view before this is called.
     */
    public void buildView() {
        locateMeToggleButton = (GeolocationToggleButton) view.findViewById(R.id.mapToggleButtonMenu);
        if (locateMeToggleButton != null) {
            locateMeToggleButton.setEventBus(eventBus);
            locateMeToggleButton.setEventFactory(viewEventFactory);
            eventBus.plug(locateMeToggleButton);
            eventBus.plug(this);
        }
    }

    @Override
    public <T extends EventBus> void listenTo(T eventBus) {
        eventBus.register(OnUserPositionChangedEvent.class, this);
        eventBus.register(OnUserLocationSelectedEvent.class, this);
    }

    @Override
    public void onUserPositionChanged(GeolocationPosition coord) {
        locateMeToggleButton.setActiveGeolocationIcon();
    }

    @Override
    public void onUserLocationSelected(GeolocationPosition geolocationPosition, boolean shouldLoadFloor, boolean isSavedState) {
        locateMeToggleButton.setNotActiveGeolocationIcon();
    }
}
