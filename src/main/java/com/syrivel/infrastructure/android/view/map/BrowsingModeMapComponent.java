package com.syrivel.infrastructure.android.view.map;

import android.view.View;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.map.event.OnUserLocationSelectedEvent;
import com.syrivel.domain.map.event.OnUserPositionChangedEvent;
import com.syrivel.domain.map.listener.UserLocationSelectedListener;
import com.syrivel.domain.map.listener.UserPositionChangedEventListener;
import com.syrivel.domain.map.presenter.SearchBarPresenter;
import com.syrivel.domain.map.view.BarView;
import com.syrivel.domain.map.view.SearchBarView;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;

/**
 * Wires the controls of the browsing mode layout. The locate-me button, when the layout has one,
 * requests the user location and shows whether a live position is followed. The search bar, when
 * the layout has one, shows the searched location and clears it.
 */
public class BrowsingModeMapComponent implements UserLocationSelectedListener, UserPositionChangedEventListener,
        SearchBarView, BarView {

    private final View view;
    private final EventBus eventBus;
    private final ViewEventFactory viewEventFactory;
    private GeolocationToggleButton locateMeToggleButton;
    private View searchBar;
    private TextView searchText;
    private View searchClearButton;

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
        searchBar = view.findViewById(R.id.map_search_bar);
        if (searchBar != null) {
            searchText = (TextView) searchBar.findViewById(R.id.map_search_text);
            searchClearButton = searchBar.findViewById(R.id.map_search_clear);
            final SearchBarPresenter searchBarPresenter = new SearchBarPresenter(viewEventFactory, eventBus, this, this);
            searchClearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchBarPresenter.onClearTextClicked();
                }
            });
            eventBus.plug(searchBarPresenter);
        }
        // The smart route button switches the map to route mode through the shortlisted booths.
        view.findViewById(R.id.map_route_mode_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventBus.push(viewEventFactory.createOnChangedToRouteModeEvent());
            }
        });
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

    /**
     * The bar shows a location searched elsewhere; it has no search field of its own.
     */
    @Override
    public void openSearch() {
    }

    @Override
    public void setText(String text) {
        searchText.setText(text);
    }

    @Override
    public void setClearButtonVisible() {
        searchClearButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setClearButtonInvisible() {
        searchClearButton.setVisibility(View.GONE);
    }

    @Override
    public void displaySearchBar() {
        searchBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSearchBar() {
        searchBar.setVisibility(View.GONE);
    }

    /**
     * The browsing layout has no way finding bar.
     */
    @Override
    public void displayWayFindingView() {
    }

    @Override
    public void displayWayFindingBar() {
    }

    @Override
    public void hideWayFindingBar() {
    }
}
