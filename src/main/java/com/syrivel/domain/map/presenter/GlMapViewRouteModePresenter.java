/*
 * Drives the map's route mode: it builds an ordered tour of visitable booths from the user's
 * position, steps through it on next/previous requests, and keeps the map view, dialogs and event
 * bus in step. Control enters through the bus events registered in listenTo. onLoad either
 * restores a saved route, or shows the instruction dialog and requests a location so that
 * onUserLocationSelected can validate the booths and build a new route. The RouteModeUIModel holds
 * the current route, floorplan and user position that every handler reads. State is saved in two
 * places: route and position go into a serializable bundle, while the path resolver and booth list
 * go into an object bundle that onLoad reuses to avoid pulling booths again.
 */
package com.syrivel.domain.map.presenter;

import android.content.Context;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.builder.MapDialogBuilder;
import com.syrivel.domain.map.builder.MapNotificationBuilder;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.coordinate.SerializableMapPosition;
import com.syrivel.domain.map.dialog.Dialog;
import com.syrivel.domain.map.dialog.ProgressDialog;
import com.syrivel.domain.map.dialog.result.DismissDialogHandler;
import com.syrivel.domain.map.dialog.result.OkCancelDialogHandler;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.event.OnExpensiveObjectRestoredEvent;
import com.syrivel.domain.map.event.OnLoadStateEvent;
import com.syrivel.domain.map.event.OnRequestNext;
import com.syrivel.domain.map.event.OnRequestPrevious;
import com.syrivel.domain.map.event.OnRetainExpensiveObjectEvent;
import com.syrivel.domain.map.event.OnSaveStateEvent;
import com.syrivel.domain.map.event.OnUserLocationSelectedEvent;
import com.syrivel.domain.map.event.OnUserPositionChangedEvent;
import com.syrivel.domain.map.event.OnUserPositionSelectionCanceled;
import com.syrivel.domain.map.factory.MapDataProviderFactory;
import com.syrivel.domain.map.factory.MapViewContextMenuFactory;
import com.syrivel.domain.map.factory.MarkerShapeFactory;
import com.syrivel.domain.map.factory.RouteShapeFactory;
import com.syrivel.domain.map.listener.NavigationRequestListener;
import com.syrivel.domain.map.listener.OnUserPositionSelectionCanceledListener;
import com.syrivel.domain.map.listener.SaveRestoreStateListener;
import com.syrivel.domain.map.listener.UserLocationSelectedListener;
import com.syrivel.domain.map.listener.UserPositionChangedEventListener;
import com.syrivel.domain.map.model.Route;
import com.syrivel.domain.map.model.RouteModeUIModel;
import com.syrivel.domain.map.navigation.LocationCursor;
import com.syrivel.domain.map.navigation.RouteView;
import com.syrivel.domain.map.navigation.RouteVisitableLocationRenderer;
import com.syrivel.domain.map.navigation.VisitableLocationRenderer;
import com.syrivel.domain.map.navigation.builder.RouteBuilder;
import com.syrivel.domain.map.navigation.visitable.VisitableLocation;
import com.syrivel.domain.map.notification.VisualNotification;
import com.syrivel.domain.map.notification.handler.NotificationHandler;
import com.syrivel.domain.map.provider.VisitableBoothDataProvider;
import com.syrivel.domain.map.route.query.PathQueryFactory;
import com.syrivel.domain.map.route.resolver.CachedWayFindingPathResolver;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.map.shape.Shape;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.IObjectBundle;
import com.syrivel.domain.map.utils.NullBundle;
import com.syrivel.domain.map.utils.PositionResolver;
import com.syrivel.domain.map.utils.Rect;
import com.syrivel.domain.map.view.MapView;
import com.syrivel.infrastructure.android.view.map.component.MapMarkerComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GlMapViewRouteModePresenter implements MapViewPresenter,
        SaveRestoreStateListener, NavigationRequestListener,
        UserLocationSelectedListener, OnUserPositionSelectionCanceledListener,
        UserPositionChangedEventListener, RouteView {

    /**
     * Used in both bundles: onSave stores a serializable copy of the user position under it, and
     * onExpensiveObjectSaved stores the route's current user booth under it.
     */
    private static final String USER_POSITION_SAVED_KEY = "current.user.position.booth";

    private static final String CURRENT_ROUTE_SAVED_KEY = "current.saved.route";

    private static final String BOOTH_LIST_SAVED_KEY = "current.saved.booth.list";

    private static final String WAY_FINDING_CACHED_QUERY_SAVED_KEY = "way.finding.query.cached";

    private final RouteBuilder routeBuilder;
    private final MapDialogBuilder dialogBuilder;
    private final MapUIService uiService;
    private final RouteShapeFactory shapeFactory;
    private final EventBus eventBus;

    private final VisitableLocationRenderer visitableLocationRenderer;
    private final MapMarkerComponent markerComponent;

    /**
     * Booth list restored from the object bundle. When it is non-empty, onLoad builds from it in
     * place of a fresh provider pull. createRouteFromSavedData resets it to an empty list, so it
     * feeds at most one rebuild.
     */
    private List<VisitableBooth> cachedRouteBooths = new ArrayList<VisitableBooth>();

    /**
     * Starts as a null shape so onUserPositionChanged can always call clear() before any real
     * position has been drawn.
     */
    private Shape userLocationShape;

    /**
     * Replaced by the instance kept in the object bundle on restore, so its cached path queries
     * survive the view being recreated.
     */
    private CachedWayFindingPathResolver wayFindingQueryProvider;

    /**
     * Read by the progress dialog's dismiss handler: if it is still false when the dialog closes,
     * no location arrived and the presenter leaves route mode.
     */
    private boolean locationFound = false;
    private final EventFactory eventFactory;
    private ProgressDialog progressDialog;
    /**
     * Set by validateBoothList when the user's own booth is among the visitable booths. It is
     * passed to the route builder and removes that booth from the reported route size.
     */
    private boolean userLocationInVisitableBooth = false;

    private MapView mapView;

    private final PositionResolver positionResolver;

    /**
     * State shared by all handlers and by the context-menu presenters created on geozone clicks:
     * the current route, floorplan, user position and warning flag.
     */
    private final RouteModeUIModel model = new RouteModeUIModel();

    private final MapNotificationBuilder notificationBuilder;

    private final MapViewContextMenuFactory contextMenuFactory;

    public GlMapViewRouteModePresenter(MapUIService service, EventFactory eventFactory,
                                       EventBus eventBus, RouteShapeFactory shapeFactory, MapNotificationBuilder builder,
                                       RouteBuilder routeBuilder, MapDialogBuilder dialogBuilder,
                                       PositionResolver positionResolver, MapViewContextMenuFactory contextMenuFactory,
                                       MarkerShapeFactory markerFactory) {
        this.uiService = service;
        this.eventFactory = eventFactory;
        this.eventBus = eventBus;
        this.shapeFactory = shapeFactory;
        this.notificationBuilder = builder;
        this.routeBuilder = routeBuilder;
        this.dialogBuilder = dialogBuilder;
        this.positionResolver = positionResolver;
        this.contextMenuFactory = contextMenuFactory;

        userLocationShape = shapeFactory.newNullShape();
        // The path resolver works from the floorplan provider and the position resolver.
        // onExpensiveObjectRestored may later swap it for a retained instance.
        wayFindingQueryProvider = new CachedWayFindingPathResolver(new PathQueryFactory(service.getFloorplanProvider(), positionResolver));

        visitableLocationRenderer = new RouteVisitableLocationRenderer(shapeFactory);
        markerComponent = new MapMarkerComponent(markerFactory);
    }


    /**
     * Announces the floorplan on the bus, loads its markers and records it as current.
     * switchFloorplan and onUserPositionChanged compare against this stored floorplan ID.
     */
    public void onFloorplanLoaded(String floorplanID) {
        eventBus.push(eventFactory.createFloorplanChangedEvent(floorplanID));
        markerComponent.loadMarkersShapes(floorplanID);
        model.setCurrentFloorplan(floorplanID);
    }

    @Override
    public void setView(MapView view) {
        this.mapView = view;
    }

    @Override
    public void onGeozoneClicked(String boothForeignID, Context context) {
        RouteModeContextMenuPresenter contextMenuPresenter = new RouteModeContextMenuPresenter(uiService,
                dialogBuilder, model, visitableLocationRenderer, contextMenuFactory);
        contextMenuPresenter.createBoothContextMenu(boothForeignID);
    }

    /**
     * Returns false for every click.
     */
    public boolean onShapeClicked(float clickedPointX, float clickedPointY, Context context) {
        return false;
    }


    @Override
    public void onSave(IBundle output) {
        mapView.save(output);

        Route currentRoute = model.getCurrentRoute();

        if (currentRoute != null) {
            output.putSerializable(CURRENT_ROUTE_SAVED_KEY, currentRoute);
            output.putSerializable(USER_POSITION_SAVED_KEY,
                    (SerializableMapPosition.newSerializableMapPosition(model.getCurrentUserPositions())));
        }
    }

    @Override
    public void onLoad(Context context, IBundle input) {
        if (!input.containKey(CURRENT_ROUTE_SAVED_KEY)) {
            createRouteWithWarningIfNeeded();
        } else {
            // Prefers the booth list kept in the object bundle and falls back to pulling every
            // booth from the provider when that cache is empty.
            List<VisitableBooth> boothsIntoRoute = cachedRouteBooths;

            if (boothsIntoRoute.isEmpty()) {
                MapDataProviderFactory providerFactory = uiService.getProviderFactory();
                VisitableBoothDataProvider routeBoothProvider = providerFactory.createVisitableBoothProvider();
                boothsIntoRoute = routeBoothProvider.pullAllBooths();
            }

            // The position must be in the model before createRouteFromSavedData runs. The fallback
            // route is built eagerly as an argument and reads the position even when a saved route
            // is present.
            if (input.containKey(USER_POSITION_SAVED_KEY)) {
                model.setCurrentUserPositions(
                        input.getSerializable(USER_POSITION_SAVED_KEY, SerializableMapPosition.newSerializerFactory())
                                .readPosition());
            }

            createRouteFromSavedData(input, boothsIntoRoute);

            Route route = model.getCurrentRoute();
            LocationCursor routeCursor = route.getRouteCursor();

            // Redraws the cursor's current location without moving it, so the restored route
            // resumes at its saved step before the view state is loaded.
            moveToLocation(routeCursor.getCurrentLocation());
            mapView.load(input);

        }
    }

    private void createRouteWithWarningIfNeeded() {
        // The instruction dialog appears once per model; after that, entering route mode asks for
        // a location directly.
        if (model.isWarningWasShown()) {
            requestLocation();
        } else {
            createRouteWithWarning();
        }
    }

    private void requestLocation() {
        eventBus.push(eventFactory.createLocationRequestedEvent());
    }

    private void createRouteWithWarning() {
        // OK requests a location and opens the progress dialog, and Cancel returns to browse mode.
        // The warning flag is set after show(), so a cancelled dialog still counts as shown.
        Dialog smartRouteInstructionDialog = dialogBuilder.createSmartRouteInstructionAlert(new OkCancelDialogHandler() {
            @Override
            public void onOk() {
                requestLocation();
                createProgressDialog();
            }

            @Override
            public void onCancel() {
                switchToBrowseMode();
            }
        });

        smartRouteInstructionDialog.show();
        model.setWarningWasShown(true);
    }

    private void createProgressDialog() {
        // Closing this dialog before a location has been found abandons route mode.
        progressDialog = dialogBuilder.createRetrieveLocationProgressDialog(new DismissDialogHandler() {
            @Override
            public void onDismiss() {
                if (!locationFound) {
                    switchToBrowseMode();
                }
            }
        });
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Set to null so later calls do nothing, and so onUserPositionSelectionCanceled can
            // tell whether a dialog is still open.
            progressDialog = null;
        }
    }

    @Override
    public void onUserPositionSelectionCanceled() {
        // locationFound is cleared before dismissal. Browse mode is entered whether or not a
        // progress dialog was open.
        if (progressDialog != null) {
            locationFound = false;
            dismissProgressDialog();
        }
        switchToBrowseMode();
    }

    @Override
    public void onUserLocationSelected(GeolocationPosition geolocationPosition,
                                       boolean shouldLoadFloor, boolean isSavedState) {
        // Acts only when shouldLoadFloor is true, and isSavedState is ignored. The position is
        // stored before createNewRoute because validation and route building both read it.
        // locationFound is set before the dismissal so the dismiss handler keeps route mode.
        if (shouldLoadFloor) {
            locationFound = true;
            model.setCurrentUserPositions(MapPosition.newPosition(geolocationPosition));
            createNewRoute();

            dismissProgressDialog();
        }
    }


    @Override
    public void onExpensiveObjectRestored(IObjectBundle objectBundle) {
        // Takes back the resolver and booth list retained by onExpensiveObjectSaved. The booth
        // list is consumed later by onLoad.
        mapView.loadExpensiveObject(objectBundle);

        wayFindingQueryProvider = (CachedWayFindingPathResolver) objectBundle.get(WAY_FINDING_CACHED_QUERY_SAVED_KEY);
        cachedRouteBooths = (List<VisitableBooth>) objectBundle.get(BOOTH_LIST_SAVED_KEY);
    }

    @Override
    public void onExpensiveObjectSaved(IObjectBundle objectBundle) {
        // The resolver is always retained. The booth list and the user's booth are retained only
        // while a route exists.
        mapView.saveExpensiveObject(objectBundle);

        objectBundle.put(WAY_FINDING_CACHED_QUERY_SAVED_KEY, wayFindingQueryProvider);
        Route currentRoute = model.getCurrentRoute();

        if (currentRoute != null) {
            objectBundle.put(BOOTH_LIST_SAVED_KEY, currentRoute.getBooths());
            objectBundle.put(USER_POSITION_SAVED_KEY, currentRoute.getCurrentUserBooth());
        }
    }

    /**
     * Builds a route from every visitable booth, but only after validateBoothList accepts the
     * list. It then moves to the cursor's first location if the route has one.
     */
    private void createNewRoute() {
        MapDataProviderFactory providerFactory = uiService.getProviderFactory();
        VisitableBoothDataProvider boothProvider = providerFactory.createVisitableBoothProvider();

        List<VisitableBooth> visitableBooths = boothProvider.pullAllBooths();

        if (validateBoothList(visitableBooths)) {
            // A NullBundle is passed in place of saved state, so the booths just pulled feed the
            // route builder.
            createRouteFromSavedData(new NullBundle(), visitableBooths);

            Route currentRoute = model.getCurrentRoute();
            LocationCursor routeCursor = currentRoute.getRouteCursor();

            if (routeCursor.moveFirst()) {

                VisitableLocation currentLocation = routeCursor.getCurrentLocation();
                moveToLocation(currentLocation);
            }
        }
    }

    private void createRouteFromSavedData(IBundle bundle, List<VisitableBooth> visitableBooths) {

        // routeBuilder.buildRoute runs as an argument before the bundle lookup, so a route is
        // built even when a saved one is read back.
        Route route = bundle.getSerializable(CURRENT_ROUTE_SAVED_KEY, Route.newSerializerFactory(
                routeBuilder.buildRoute(visitableBooths , model.getCurrentUserPositions(),
                        userLocationInVisitableBooth))
        );

        model.setCurrentRoute(route);
        cachedRouteBooths = Collections.emptyList();
        // The user's own booth is not counted. For example, five booths including the one the user
        // stands in report a size of 4.
        int routeSize = userLocationInVisitableBooth ? route.getBooths().size() - 1 : route.getBooths().size();
        eventBus.push(eventFactory.createOnRouteSizeChangedEvent(routeSize));
    }


    /**
     * Returns false and shows a notification that leads to browse mode when there are no booths,
     * or when the only booth is the one the user stands in. Otherwise it records whether the
     * user's booth is in the list and returns true. For example, [A] with the user at A is
     * rejected, and [A, B] with the user at A is accepted with the flag set.
     */
    private boolean validateBoothList(List<VisitableBooth> visitableBooths) {

        boolean valid = false;
        if (visitableBooths.isEmpty()) {
            VisualNotification noBoothFoundForRouteDialog = notificationBuilder.
                    createNoBoothFoundForRouteAlert(new NotificationHandler() {
                        @Override
                        public void onNotificationDone() {
                            switchToBrowseMode();
                        }
                    });

            noBoothFoundForRouteDialog.show();
        } else {

            VisitableBooth firstBooth = visitableBooths.get(0);
            String currentUserLocationBoothForeignID = positionResolver.boothForeignIDFromLocation(
                    model.getCurrentUserPositions());

            if (visitableBooths.size() == 1 && firstBooth.getForeignID().equals(currentUserLocationBoothForeignID)) {
                VisualNotification noBoothFoundForRouteDialog = notificationBuilder.
                        createNoUnvisitedBoothFoundForRouteAlert(new NotificationHandler() {
                            @Override
                            public void onNotificationDone() {
                                switchToBrowseMode();
                            }
                        });

                noBoothFoundForRouteDialog.show();
            } else {
                userLocationInVisitableBooth = isUserLocationInVisitableBooth(visitableBooths, currentUserLocationBoothForeignID);

                valid = true;
            }
        }

        return valid;
    }

    private void switchToBrowseMode() {
        eventBus.push(eventFactory.createOnChangedToBrowsingModeEvent());
    }


    /**
     * Linear scan that compares each booth's foreign ID with the user's booth ID and stops at the
     * first match.
     */
    private static boolean isUserLocationInVisitableBooth(List<VisitableBooth> visitableBooths, String userLocation) {
        for (VisitableBooth visitableBooth : visitableBooths) {
            if (visitableBooth.getForeignID().equals(userLocation)) {
                return true;
            }
        }

        return false;
    }


    @Override
    public void listenTo(EventBus eventBus) {
        eventBus.register(OnSaveStateEvent.class, this);
        eventBus.register(OnLoadStateEvent.class, this);
        eventBus.register(OnRequestNext.class, this);
        eventBus.register(OnRequestPrevious.class, this);
        eventBus.register(OnExpensiveObjectRestoredEvent.class, this);
        eventBus.register(OnRetainExpensiveObjectEvent.class, this);
        eventBus.register(OnUserLocationSelectedEvent.class, this);
        eventBus.register(OnUserPositionChangedEvent.class, this);
        eventBus.register(OnUserPositionSelectionCanceled.class, this);
    }

    @Override
    public void onRequestNext() {
        Route route = model.getCurrentRoute();
        LocationCursor routeCursor = route.getRouteCursor();

        if (routeCursor.moveNext()) {
            moveToLocation(routeCursor.getCurrentLocation());
        }
    }

    @Override
    public void onRequestPrevious() {
        Route route = model.getCurrentRoute();
        LocationCursor routeCursor = route.getRouteCursor();

        if (routeCursor.movePrevious()) {
            moveToLocation(routeCursor.getCurrentLocation());
        }
    }


    private void moveToLocation(VisitableLocation location) {
        // The location receives this presenter as its RouteView and can call back through
        // switchFloorplan, setNextBoothLabel and the focus methods. It is then drawn with the
        // route renderer, and the markers are redrawn after the route shapes.
        location.visit(this, model.getCurrentRoute());
        location.draw(visitableLocationRenderer, model.getCurrentRoute());
        markerComponent.drawMarkersShapes();
    }

    @Override
    public void switchFloorplan(String floorplanName) {

        // The floorplan is loaded only when it differs from the current one. The model's floorplan
        // is updated later, in onFloorplanLoaded.
        if (!floorplanName.equals(model.getCurrentFloorplan())) {
            mapView.loadFloorplan(floorplanName);
        }
    }

    @Override
    public void setNextBoothLabel(VisitableBooth currentBooth, VisitableBooth nextBooth, int currentBoothIndex) {
        eventBus.push(eventFactory.createCurrentNextBoothChangedEvent(currentBooth, nextBooth, currentBoothIndex));
    }

    @Override
    public void focusOnRect(Rect bounds, float boothWayFindingScreenProportion) {
        mapView.focusOnRect(bounds, boothWayFindingScreenProportion);
    }

    @Override
    public void focusOnBooth(String foreignID, boolean scaleOnBooth) {
        // scaleOnBooth is not passed to the view.
        mapView.focusOnBooth(foreignID);
    }

    @Override
    public void onUserPositionChanged(GeolocationPosition coord) {
        // The previous marker is always cleared. A new one is drawn only when the position lies on
        // the current floorplan, so a position on another floor leaves no marker.
        userLocationShape.clear();

        if (coord.getFloorplan().equals(model.getCurrentFloorplan())) {
            this.userLocationShape = shapeFactory.createUserLocationShape(coord);
            userLocationShape.draw();
        }
    }
}
