/*
 * Looks up optional controls in an already inflated map layout and connects them to presenters and
 * an event bus, while serving as the view those presenters drive. buildView finds the locate-me
 * button, the search bar and the way finding bar, any of which may be absent. It wires the
 * controls that are present and plugs them and their presenters into the bus; the route mode
 * button is wired without a check. Fields for an absent control stay null, so the methods that
 * write to them rely on being reached only through that control's presenter.
 */
package com.syrivel.infrastructure.android.view.map;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.event.OnUserLocationSelectedEvent;
import com.syrivel.domain.map.event.OnUserPositionChangedEvent;
import com.syrivel.domain.map.listener.UserLocationSelectedListener;
import com.syrivel.domain.map.listener.UserPositionChangedEventListener;
import com.syrivel.domain.map.presenter.SearchBarPresenter;
import com.syrivel.domain.map.presenter.WayFindingBarPresenter;
import com.syrivel.domain.map.view.BarView;
import com.syrivel.domain.map.view.SearchBarView;
import com.syrivel.domain.map.view.WayFindingBarView;
import com.syrivel.infrastructure.android.activity.map.WayFindingActivity;
import com.syrivel.infrastructure.android.view.map.event.OnShowDialogRequestedEvent;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;

/**
 * Wires the controls of the browsing mode layout. The locate-me button, when the layout has one,
 * requests the user location and shows whether a live position is followed. The search bar, when
 * the layout has one, shows the searched location and clears it, and its way finding button opens
 * the way finding picker. The way finding bar shows the chosen route's ends, reopens the picker on
 * a tap and clears the route.
 */
public class BrowsingModeMapComponent implements UserLocationSelectedListener, UserPositionChangedEventListener,
        SearchBarView, BarView, WayFindingBarView {

    private final View view;
    private final EventBus eventBus;
    private final ViewEventFactory viewEventFactory;
    /**
     * Null when the layout has no locate-me button; the position handlers use it without a check.
     */
    private GeolocationToggleButton locateMeToggleButton;
    private View searchBar;
    private TextView searchText;
    private View searchClearButton;
    private View wayFindingBar;
    private TextView wayFindingOrigin;
    private TextView wayFindingDestination;
    private WayFindingBarPresenter wayFindingBarPresenter;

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
            // The component is plugged into the bus only when the button exists, because its
            // position and location handlers write to the button directly.
            eventBus.plug(this);
        }
        searchBar = view.findViewById(R.id.map_search_bar);
        if (searchBar != null) {
            // A layout with a search bar must also hold its text, its clear button and its way
            // finding button, which are used here without null checks.
            searchText = (TextView) searchBar.findViewById(R.id.map_search_text);
            searchClearButton = searchBar.findViewById(R.id.map_search_clear);
            // This component fills both view arguments of the presenter.
            final SearchBarPresenter searchBarPresenter = new SearchBarPresenter(viewEventFactory, eventBus, this, this);
            searchClearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchBarPresenter.onClearTextClicked();
                }
            });
            searchBar.findViewById(R.id.map_way_finding_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchBarPresenter.onWayFindingClicked();
                }
            });
            eventBus.plug(searchBarPresenter);
        }
        wayFindingBar = view.findViewById(R.id.map_way_finding_bar);
        if (wayFindingBar != null) {
            wayFindingOrigin = (TextView) wayFindingBar.findViewById(R.id.map_way_finding_origin);
            wayFindingDestination = (TextView) wayFindingBar.findViewById(R.id.map_way_finding_destination);
            // Kept in a field because openWayFindingView reads the route's ends from it; it stays
            // null when the layout has no way finding bar.
            wayFindingBarPresenter = new WayFindingBarPresenter(view.getContext(), viewEventFactory, eventBus, this, this);
            wayFindingBar.findViewById(R.id.map_way_finding_route).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wayFindingBarPresenter.openWayFindingView();
                }
            });
            wayFindingBar.findViewById(R.id.map_way_finding_clear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wayFindingBarPresenter.onClearWayFinding();
                }
            });
            eventBus.plug(wayFindingBarPresenter);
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
        // Both handlers do nothing but switch the locate-me icon.
        eventBus.register(OnUserPositionChangedEvent.class, this);
        eventBus.register(OnUserLocationSelectedEvent.class, this);
    }

    @Override
    public void onUserPositionChanged(GeolocationPosition coord) {
        // A live position update shows the button as following the user.
        locateMeToggleButton.setActiveGeolocationIcon();
    }

    @Override
    public void onUserLocationSelected(GeolocationPosition geolocationPosition, boolean shouldLoadFloor, boolean isSavedState) {
        // A selected location, as opposed to a tracked one, shows the button as not following.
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
        // searchText and the clear button exist only when the layout has a search bar, the same
        // condition under which the search bar presenter is built.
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

    @Override
    public void displayWayFindingView() {
        // A request from a presenter goes through the same intent building as a tap on the bar.
        openWayFindingView();
    }

    @Override
    public void displayWayFindingBar() {
        // wayFindingBar and its text views are found only when the layout has the bar, the same
        // condition that creates wayFindingBarPresenter.
        wayFindingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideWayFindingBar() {
        wayFindingBar.setVisibility(View.GONE);
    }

    @Override
    public void setWayFindingOrigin(String originName) {
        wayFindingOrigin.setText(originName);
    }

    @Override
    public void setWayFindingDestination(String destinationName) {
        wayFindingDestination.setText(destinationName);
    }

    /**
     * Asks the map screen to open the picker for a result, filled with the route shown, if any.
     */
    @Override
    public void openWayFindingView() {
        Intent intent = new Intent(view.getContext(), WayFindingActivity.class);
        // Without a way finding bar there is no presenter, so the picker opens with no ends filled
        // in.
        MapPosition start = wayFindingBarPresenter != null ? wayFindingBarPresenter.getStart() : null;
        MapPosition destination = wayFindingBarPresenter != null ? wayFindingBarPresenter.getDestination() : null;
        // The ends are passed only when both are set; a route with a single end opens the picker
        // without either of them.
        if (start != null && destination != null) {
            intent.putExtra("ORIGIN_NAME", start.getPositionName());
            intent.putExtra("ORIGIN_FOREIGN_ID", start.getForeignID());
            intent.putExtra("DESTINATION_NAME", destination.getPositionName());
            intent.putExtra("DESTINATION_FOREIGN_ID", destination.getForeignID());
        }
        // The intent is not started here; it is pushed on the bus inside a dialog request event.
        eventBus.push(new OnShowDialogRequestedEvent(intent, null));
    }
}
