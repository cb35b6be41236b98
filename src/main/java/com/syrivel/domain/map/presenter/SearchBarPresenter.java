/*
 * Connects the search bar to the event bus. Button handlers update the SearchBarView directly, and
 * clearing the text also broadcasts a booth-selection-cleared event. When a search location is
 * selected on the bus, the search bar replaces the way-finding bar and shows the location's name.
 * The presenter receives bus events only after listenTo has registered it.
 */
package com.syrivel.domain.map.presenter;

import com.syrivel.common.event.Event;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.event.OnBoothSelectionClearedEvent;
import com.syrivel.domain.map.event.OnSearchLocationSelectedEvent;
import com.syrivel.domain.map.listener.SearchLocationSelectedListener;
import com.syrivel.domain.map.view.BarView;
import com.syrivel.domain.map.view.SearchBarView;

public class SearchBarPresenter implements SearchLocationSelectedListener {

    private EventFactory eventFactory;
    private EventBus eventBus;
    private SearchBarView searchBarView;
    private BarView barView;

    public SearchBarPresenter(EventFactory eventFactory, EventBus eventBus, SearchBarView searchBarView,
                              BarView barView) {
        this.eventFactory = eventFactory;
        this.eventBus = eventBus;
        this.searchBarView = searchBarView;
        this.barView = barView;
    }

    public void onSearchClicked() {
        searchBarView.openSearch();
    }

    /**
     * Besides emptying the field, this pushes the booth-selection-cleared event so other bus
     * listeners also drop the selection.
     */
    public void onClearTextClicked() {
        searchBarView.setText("");
        searchBarView.setClearButtonInvisible();

        Event clearBoothSelectionEvent = eventFactory.newOnBoothSelectionClearedEvent();
        eventBus.push(clearBoothSelectionEvent);
    }

    public void onWayFindingClicked() {
        searchBarView.displayWayFindingView();
    }

    @Override
    public <T extends EventBus> void listenTo(T eventBus) {
        eventBus.register(OnSearchLocationSelectedEvent.class, this);
        eventBus.register(OnBoothSelectionClearedEvent.class, this);
    }


    @Override
    public void onSearchLocationSelected(MapPosition position, SharedLocation sharedLocation,
                                         boolean isSavedState) {
        if (!isSavedState) {
            Event wayFindingClearEvent = eventFactory.newWayFindingClearedEvent();
            eventBus.push(wayFindingClearEvent);
        }

        barView.displaySearchBar();
        barView.hideWayFindingBar();
        searchBarView.setText(position.getPositionName());
        searchBarView.setClearButtonVisible();
    }

    @Override
    public void onSearchLocationCleared() {
        searchBarView.setText("");
        searchBarView.setClearButtonInvisible();
    }
}
