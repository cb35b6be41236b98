/*
 * Keeps the way-finding bar in step with the selected route endpoints. A selection event stores
 * the start and destination, swaps the search bar for the way-finding bar and shows both names.
 * Clearing reverses this: it empties the fields, resets the data held by SaveFindingComponent and
 * pushes the way-finding-cleared and booth-selection-cleared events. getStart and getDestination
 * return the last selection, or null before any selection and after clearing.
 */
package com.syrivel.domain.map.presenter;

import android.content.Context;

import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.event.OnWayFindingNotFound;
import com.syrivel.domain.map.event.OnWayFindingSelectedEvent;
import com.syrivel.domain.map.listener.WayFindingNotFoundListener;
import com.syrivel.domain.map.listener.WayFindingSelectedListener;
import com.syrivel.domain.map.view.BarView;
import com.syrivel.domain.map.view.WayFindingBarView;
import com.syrivel.infrastructure.android.view.map.component.SaveFindingComponent;

public class WayFindingBarPresenter implements WayFindingSelectedListener, WayFindingNotFoundListener {

    /**
     * Null until the first selection and again after onClearWayFinding.
     */
    private MapPosition destination;
    private MapPosition start;
    private Context context;
    private EventFactory eventFactory;
    private EventBus eventBus;
    private WayFindingBarView view;
    private BarView barView;


    public WayFindingBarPresenter(
            Context context,
            EventFactory eventFactory,
            EventBus eventBus,
            WayFindingBarView view,
            BarView barView) {

        this.context = context;
        this.eventFactory = eventFactory;
        this.eventBus = eventBus;
        this.view = view;
        this.barView = barView;
    }

    /**
     * Pushes the way-finding-cleared event first, then empties the view and the stored endpoints
     * and resets the component's data. It then clears the booth selection and shows the search bar
     * in place of the way-finding bar.
     */
    public void onClearWayFinding() {
        eventBus.push(eventFactory.newWayFindingClearedEvent());

        view.setWayFindingOrigin("");
        view.setWayFindingDestination("");

        start = null;
        destination = null;

        SaveFindingComponent.resetData(context);

        // Same event the search bar pushes when its text is cleared
        eventBus.push(eventFactory.newOnBoothSelectionClearedEvent());

        barView.displaySearchBar();
        barView.hideWayFindingBar();
    }

    public void openWayFindingView() {
        view.openWayFindingView();
    }

    @Override
    public void listenTo(EventBus eventBus) {
        eventBus.register(OnWayFindingSelectedEvent.class, this);
        eventBus.register(OnWayFindingNotFound.class, this);
    }

    @Override
    public void onWayFindingSelected(MapPosition start, MapPosition destination, SharedLocation sharedLocation,
                                     boolean isSavedState) {
        this.start = start;
        this.destination = destination;

        barView.displayWayFindingBar();
        barView.hideSearchBar();

        view.setWayFindingOrigin(start.getPositionName());
        view.setWayFindingDestination(destination.getPositionName());
    }

    @Override
    public void onWayFindingNotFound() {
        onClearWayFinding();
    }

    public MapPosition getDestination() {
        return destination;
    }

    public MapPosition getStart() {
        return start;
    }
}
