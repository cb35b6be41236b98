/*
 * Presents a browsing-mode floorplan map: it reacts to event-bus callbacks (live or lost user
 * position, search result, way-finding route, save and load, pause and resume) and keeps the
 * current floorplan, user position, route, search pin and shared-location icon as state. Every
 * drawing step compares positions against currentFloorplan, so onFloorplanLoaded must set it
 * before shapes are drawn, and setView must supply the MapView before any callback that moves the
 * map runs. Camera following is done by a 0-to-1 ValueAnimator whose frames interpolate from
 * startUserPosition toward currentUserPosition. Saved route, search and user-position choices are
 * replayed after load or resume as new bus events flagged as saved state.
 */
package com.syrivel.domain.map.presenter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.builder.MapNotificationBuilder;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.event.OnBoothSelectionClearedEvent;
import com.syrivel.domain.map.event.OnExpensiveObjectRestoredEvent;
import com.syrivel.domain.map.event.OnLoadStateEvent;
import com.syrivel.domain.map.event.OnRetainExpensiveObjectEvent;
import com.syrivel.domain.map.event.OnSaveStateEvent;
import com.syrivel.domain.map.event.OnSearchLocationSelectedEvent;
import com.syrivel.domain.map.event.OnUserLocationSelectedEvent;
import com.syrivel.domain.map.event.OnUserPositionChangedEvent;
import com.syrivel.domain.map.event.OnUserPositionLostEvent;
import com.syrivel.domain.map.event.OnWayFindingClearedEvent;
import com.syrivel.domain.map.event.OnWayFindingCreatedEvent;
import com.syrivel.domain.map.event.OnWayFindingRestoredEvent;
import com.syrivel.domain.map.factory.BrowsingModeShapeFactory;
import com.syrivel.domain.map.factory.MarkerShapeFactory;
import com.syrivel.domain.map.listener.OnUserPositionSelectionCanceledListener;
import com.syrivel.domain.map.listener.SaveRestoreStateListener;
import com.syrivel.domain.map.listener.SearchLocationSelectedListener;
import com.syrivel.domain.map.listener.UserLocationSelectedListener;
import com.syrivel.domain.map.listener.UserPositionChangedEventListener;
import com.syrivel.domain.map.listener.UserPositionLostEventListener;
import com.syrivel.domain.map.listener.WayFindingListener;
import com.syrivel.domain.map.notification.VisualNotification;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.route.PathCollection;
import com.syrivel.domain.map.route.astar.AStarUtil;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.domain.map.shape.Shape;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.IObjectBundle;
import com.syrivel.domain.map.view.MapView;
import com.syrivel.infrastructure.android.activity.map.ResultCodeType;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.map.animation.UserLocationAnimator;
import com.syrivel.infrastructure.android.view.map.animation.UserLocationShapeAnimation;
import com.syrivel.infrastructure.android.view.map.component.MapMarkerComponent;
import com.syrivel.infrastructure.android.view.map.component.SaveFindingComponent;
import com.syrivel.infrastructure.android.view.map.event.OnPauseEvent;
import com.syrivel.infrastructure.android.view.map.event.OnResumeEvent;
import com.syrivel.infrastructure.android.view.map.listener.OnPauseResumeListener;

/**
 * Acts as the update listener of its own animateMapPosition, so each animation frame arrives in
 * onAnimationUpdate on this instance.
 */
public class GLMapViewBrowsingModePresenter implements MapViewPresenter,
                                                       SaveRestoreStateListener,
                                                       SearchLocationSelectedListener,
                                                       UserPositionChangedEventListener,
                                                       UserLocationSelectedListener,
                                                       WayFindingListener,
                                                       OnPauseResumeListener,
                                                       OnUserPositionSelectionCanceledListener,
                                                       UserPositionLostEventListener,
                                                       ValueAnimator.AnimatorUpdateListener {

    /**
     * Length of the follow animation started by focusAt when a live position arrives.
     */
    private static final long POSITION_ANIMATION_DURATION_MS = 2000L;
    /**
     * Passed to focusOnRect when a new route is shown, together with the bounds of the route's
     * first path.
     */
    private static final float BOOTH_WAY_FINDING_SCREEN_PROPORTION = 0.5f;
    /**
     * Bundle key for the floorplan saved by onSave; onLoad reads it before falling back to the
     * service's default floorplan key.
     */
    private static final String CURRENT_FLOORPLAN_KEY = "current.floorplan";
    /**
     * Static, so it is shared by every presenter instance; while it is true, animation frames
     * leave the camera alone. Within this class it is only reset to false, in
     * onUserLocationSelected.
     */
    public static boolean mapDraggedByUser = false;
    /**
     * Prefix put in front of a shared location's profile URL to build the smart-action URI that is
     * broadcast on a click.
     */
    private static final String OPEN_URL_WITH_AUTH = "openurlwithauthentication/";
    private final Context context;
    private final PermissionManager permissionManager;
    private UserLocationAnimator locationAnimator;
    /**
     * Empty until the first onFloorplanLoaded; every isInFloorplan check and saved-result lookup
     * compares against this value.
     */
    private String currentFloorplan = "";
    /**
     * Only its animated fraction is used, as the weight for the interpolation in transform.
     */
    private final ValueAnimator animateMapPosition = ValueAnimator.ofFloat(0, 1);
    /**
     * Passed to the location animator so the user marker is drawn as a last known position rather
     * than a live one.
     */
    private boolean isCurrentPositionLastKnownLocation = false;
    private MapMarkerComponent markerComponent;

    /**
     * Start point of the camera interpolation; translate replaces it with the point just centered,
     * so each frame starts from where the previous one ended. Built with currentFloorplan, which
     * is still empty here because field initializers run in order.
     */
    private MapPosition startUserPosition = MapPosition.newPosition(0, 0, currentFloorplan);
    private UserLocationShapeAnimation userLocationShapeAnimation;
    private DynamicShape sharedLocationIconShape;
    /**
     * False forces drawSharedLocationIconShape to rebuild the icon for the current floorplan; it
     * is set back to true once the icon is drawn.
     */
    private boolean sharedLocationInitialized;
    private MapUIService services;
    private EventFactory eventFactory;
    private EventBus eventBus;
    private BrowsingModeShapeFactory browsingModeShapeFactory;
    private GeolocationPosition currentUserGeolocationPosition;
    private MapPosition currentUserPosition;
    /**
     * Null means no route; it is checked before drawing the route and before warp clicks.
     */
    private PathCollection currentWayFinding;
    private MapNotificationBuilder notificationBuilder;
    private Shape searchLocationShape;
    private MapView mapView;
    private SharedLocation sharedLocation;
    /**
     * While true, clearSharedLocation keeps the shared-location icon, so clearing a route does not
     * remove the icon of an active search result.
     */
    private boolean isSearchLocationSelected;
    private Shape currentWayFindingShape;

    public GLMapViewBrowsingModePresenter(Context context, MapUIService services,
                                          EventFactory eventFactory, EventBus eventBus,
                                          BrowsingModeShapeFactory browsingModeShapeFactory,
                                          MapNotificationBuilder notificationBuilder,
                                          MarkerShapeFactory markerShapeFactory) {
        this.context = context;
        this.services = services;
        this.eventFactory = eventFactory;
        this.eventBus = eventBus;
        this.browsingModeShapeFactory = browsingModeShapeFactory;
        this.notificationBuilder = notificationBuilder;

        // Without this registration the animator would run but never move the camera.
        animateMapPosition.addUpdateListener(this);

        // Null shapes are used from the start, so clear and replaceWith can be called on these
        // fields without null checks.
        currentWayFindingShape = browsingModeShapeFactory.newNullShape();
        searchLocationShape = browsingModeShapeFactory.newNullShape();
        currentUserGeolocationPosition = GeolocationPosition.NULL;
        locationAnimator = new UserLocationAnimator(this.browsingModeShapeFactory);
        sharedLocationIconShape = browsingModeShapeFactory.newNullDynamicShape();

        markerComponent = new MapMarkerComponent(markerShapeFactory);
        permissionManager = new PermissionManager(context);

        // Must come after locationAnimator is created, because invalidateCurrentPosition hides the
        // marker through it.
        invalidateCurrentPosition();
    }

    /**
     * Replaces the user position with the null position and hides the marker; pause and a
     * cancelled selection use this so no stale location stays on screen.
     */
    private void invalidateCurrentPosition() {
        currentUserPosition = MapPosition.newNullPosition();
        locationAnimator.setVisible(false);
    }

    @Override
    public void listenTo(EventBus eventBus) {
        // Subscribes to the bus passed in, which may differ from the eventBus field that this
        // class pushes its own events to.
        eventBus.register(OnWayFindingClearedEvent.class, this);
        eventBus.register(OnWayFindingCreatedEvent.class, this);
        eventBus.register(OnLoadStateEvent.class, this);
        eventBus.register(OnSaveStateEvent.class, this);
        eventBus.register(OnSearchLocationSelectedEvent.class, this);
        eventBus.register(OnExpensiveObjectRestoredEvent.class, this);
        eventBus.register(OnRetainExpensiveObjectEvent.class, this);
        eventBus.register(OnUserPositionChangedEvent.class, this);
        eventBus.register(OnUserLocationSelectedEvent.class, this);
        eventBus.register(OnWayFindingRestoredEvent.class, this);
        eventBus.register(OnBoothSelectionClearedEvent.class, this);
        eventBus.register(OnPauseEvent.class, this);
        eventBus.register(OnUserPositionLostEvent.class, this);
        eventBus.register(OnResumeEvent.class, this);
    }

    @Override
    public void onUserPositionChanged(GeolocationPosition geolocationPosition) {
        // A live fix is never a last known location, so the flag is cleared before the marker is
        // drawn.
        isCurrentPositionLastKnownLocation = false;
        displayUserPosition(geolocationPosition, false);
        // focusAt relies on displayUserPosition having just set currentUserPosition, because the
        // animation interpolates toward that field and not toward its argument.
        focusAt(MapPosition.newPosition(geolocationPosition));
    }

    @Override
    public void onUserLocationSelected(GeolocationPosition geolocationPosition, boolean
                                        shouldLoadFloor, boolean isSavedState) {
        // With location services disabled, the selected point is shown in last-known style.
        isCurrentPositionLastKnownLocation = !permissionManager.isLocationEnabled();
        // An explicit selection hands the camera back to the follow animation.
        mapDraggedByUser = false;
        // shouldLoadFloor is true when the position is on the current floorplan; otherwise the
        // position is only stored and is drawn by a later drawAllShapes once its floorplan is
        // loaded.
        if (shouldLoadFloor) {
            if (!isSavedState) {
                // Restored state skips the re-centering, so only fresh selections move the camera.
                centerMap(MapPosition.newPosition(geolocationPosition));
            }
            displayUserPosition(geolocationPosition, true);
            // Replays any saved route or search result for the current floorplan once the position
            // is shown.
            displaySearchResult(context);
        } else {
            currentUserPosition = MapPosition.newPosition(geolocationPosition);
            currentUserGeolocationPosition = geolocationPosition;
        }
    }

    @Override
    public void onUserPositionLost(GeolocationPosition lastKnownLocation, boolean
                                            shouldLoadFloor, boolean isSavedState) {
        // Same as a selection, but always shown as last known and without moving the camera or
        // replaying saved results.
        isCurrentPositionLastKnownLocation = true;
        if (shouldLoadFloor) {
            displayUserPosition(lastKnownLocation, true);
        } else {
            currentUserPosition = MapPosition.newPosition(lastKnownLocation);
            currentUserGeolocationPosition = lastKnownLocation;
        }
    }

    /**
     * Loads the target floorplan when needed, then (re)starts the 2-second follow; calling start
     * again while running begins the animation from the beginning.
     */
    private void focusAt(MapPosition position) {
        if (!position.isInFloorplan(currentFloorplan)) {
            mapView.loadFloorplan(position.getFloorplanName());
        }

        animateMapPosition
                .setDuration(POSITION_ANIMATION_DURATION_MS)
                .start();
    }

    /**
     * Cancels any running follow first so later frames cannot pull the camera away from this jump.
     */
    private void centerMap(MapPosition position) {
        if (!position.isInFloorplan(currentFloorplan)) {
            mapView.loadFloorplan(position.getFloorplanName());
        }

        animateMapPosition.cancel();
        mapView.centerMap(position.getX(), position.getY());
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Frames are dropped while the user drags the map, but the animation keeps running.
        if (!mapDraggedByUser) {
            transform(startUserPosition, currentUserPosition, animation.getAnimatedFraction());
        }
    }

    /**
     * Interpolates x and y separately with the same fraction.
     */
    private void transform(MapPosition startValue, MapPosition endValue, float animationFraction) {
        translate(
                lerp(startValue.getX(), endValue.getX(), animationFraction),
                lerp(startValue.getY(), endValue.getY(), animationFraction));
    }

    /**
     * Linear interpolation, for example lerp(10, 30, 0.25) = 10 + 20 × 0.25 = 15.
     */
    private float lerp(float pt1, float pt2, float a) {
        return pt1 + (pt2 - pt1) * a;
    }

    /**
     * Stops the animation once start and target are exactly equal (float comparison); otherwise
     * centers on the point. Because the start moves every frame, the approach eases out: from 0
     * toward 100, a frame at fraction 0.5 centers at 50, and the next at 0.75 centers at 50 + 50 ×
     * 0.75 = 87.5.
     */
    public void translate(float x, float y) {
        if (startUserPosition.getX() == currentUserPosition.getX()
                && startUserPosition.getY() == currentUserPosition.getY()) {
            animateMapPosition.cancel();
        } else {
            mapView.centerMap(x, y);
        }

        startUserPosition = MapPosition.newPosition(x, y, currentFloorplan);
    }

    /**
     * Stores both the map and the geolocation form of the position, then redraws everything.
     */
    private void displayUserPosition(GeolocationPosition geolocationPosition, boolean forceUpdate) {
        currentUserPosition = MapPosition.newPosition(geolocationPosition);
        currentUserGeolocationPosition = geolocationPosition;
        drawAllShapes(forceUpdate);
    }

    /**
     * The shared-location icon is drawn before the route, so the route shape sees
     * sharedLocationInitialized already set whenever a shared location exists.
     */
    private void drawAllShapes(boolean forceUpdate) {
        drawSharedLocationIconShape();
        drawWayFindingShape();
        drawCurrentPositionShape(forceUpdate);
        markerComponent.drawMarkersShapes();
    }

    /**
     * Replaces the previous route shape with a new route for this floorplan, or with a null shape
     * when there is no route here; the field is updated only when a route is drawn.
     */
    private void drawWayFindingShape() {
        Shape shapeToRemove = currentWayFindingShape;
        Shape newWayFindingShape = browsingModeShapeFactory.newNullShape();
        // getPathsForFloorplan is called again below instead of being kept in a variable, so both
        // calls must give the same paths.
        if (currentWayFinding != null && !currentWayFinding.getPathsForFloorplan(currentFloorplan).isEmpty()) {
            newWayFindingShape = browsingModeShapeFactory.newWayFindingShape(
                        currentWayFinding.getPathsForFloorplan(currentFloorplan),
                        !sharedLocationInitialized);

            currentWayFindingShape = newWayFindingShape;
        }

        swapShape(shapeToRemove, newWayFindingShape);
    }

    /**
     * Rebuilds the icon only after it is marked uninitialized; if the shared location is on
     * another floorplan, a null dynamic shape is used, so making it visible shows nothing.
     */
    private void drawSharedLocationIconShape() {
        if (sharedLocation != null) {
            MapPosition sharedLocationPosition = sharedLocation.getPosition();
            if (!sharedLocationInitialized) {
                sharedLocationIconShape.clear();
                sharedLocationIconShape = sharedLocationPosition.isInFloorplan(currentFloorplan) ?
                        browsingModeShapeFactory.newSharedLocationShape(sharedLocation) :
                        browsingModeShapeFactory.newNullDynamicShape();

                sharedLocationIconShape.draw();
                sharedLocationInitialized = true;
            }
            sharedLocationIconShape.setVisible(true);
        }
    }

    /**
     * Visibility is set first, so the animator plays toward the new position with the marker
     * already shown or hidden for this floorplan.
     */
    private void drawCurrentPositionShape(boolean forceUpdate) {
        updateCurrentPositionShape();
        locationAnimator.playAnimationTo(
                currentUserGeolocationPosition,
                isCurrentPositionLastKnownLocation,
                forceUpdate);
    }

    private void updateCurrentPositionShape() {
        boolean isInFloorplan = currentUserPosition.isInFloorplan(currentFloorplan);
        locationAnimator.setVisible(isInFloorplan);
    }

    /**
     * Keeps the call order in one place: the shape being replaced is the one that does the work.
     */
    private void swapShape(Shape shapeToRemove, Shape shapeToDraw) {
        shapeToRemove.replaceWith(shapeToDraw);
    }

    /**
     * The floorplan name is stored before anything else, because the event, the markers and every
     * draw below compare against it.
     */
    @Override
    public void onFloorplanLoaded(String floorplanFullFileName) {
        currentFloorplan = floorplanFullFileName;
        eventBus.push(eventFactory.createFloorplanChangedEvent(floorplanFullFileName));
        markerComponent.loadMarkersShapes(floorplanFullFileName);
        // Forces the shared icon to be rebuilt for the new floorplan.
        sharedLocationInitialized = false;
        drawAllShapes(true);
    }

    @Override public void setView(MapView view) {
        mapView = view;
    }

    @Override
    public void onGeozoneClicked(String geozoneForeignID, Context context) {
        eventBus.push(eventFactory.newOnGeozoneClickedEvent(geozoneForeignID, context));
    }

    @Override
    public boolean onShapeClicked(float clickedPointX, float clickedPointY, Context context) {
        // Uses the non-short-circuit | so both handlers always run; a click near a warp point can
        // also open the shared profile, and the result is true if either one handled it.
        return onShapeWarpClicked(clickedPointX, clickedPointY) |  onSharedLocationShapeClicked(clickedPointX, clickedPointY, context);
    }

    private boolean onSharedLocationShapeClicked(float clickedPointX, float clickedPointY, Context context) {
        // Hit testing is done only while the icon is visible, so a hidden icon from an earlier
        // route cannot take clicks.
        boolean isSharedLocationHit = sharedLocationIconShape.isVisible() && sharedLocationIconShape.hitTest(clickedPointX, clickedPointY);

        if (isSharedLocationHit && sharedLocation != null){
            String profileURL = sharedLocation.getProfileURL();
            // With no profile URL the click is not consumed and false is returned.
            if (StringUtils.isNotNullAndNotEmpty(profileURL)){
                String smartActionUri = OPEN_URL_WITH_AUTH + profileURL;
                Intent smartActionIntent = NavigationIntentFactory.newSmartActionIntent(smartActionUri, context);
                context.sendBroadcast(smartActionIntent);
                return true;
            }
        }

        return false;
    }

    /**
     * Finds the route path on this floorplan closest to the click, then the closer of its two
     * ends; if that end is a warp, the floorplan of the next path (WARP_NEXT) or the previous path
     * (WARP_PREVIEW) is loaded.
     */
    private boolean onShapeWarpClicked(float clickedPointX, float clickedPointY) {
        if (currentWayFinding != null) {
            PathCollection.PathNode currentNode = currentWayFinding.getFirstPathOnFloorplan(currentFloorplan);
            PathCollection.PathNode closestWayFindingPath = findClosestWayFindingPathOnCurrentFloorplan(clickedPointX, clickedPointY, currentNode);

            if (closestWayFindingPath != null) {
                FloorplanPath.WayFindingPathPointType closestPointType = findClosestPointTypeFromCoordinate(clickedPointX, clickedPointY, closestWayFindingPath.getData());
                boolean closestIsWarp = closestPointType.equals(FloorplanPath.WayFindingPathPointType.WARP_NEXT) || closestPointType.equals(FloorplanPath.WayFindingPathPointType.WARP_PREVIEW);

                if (closestIsWarp) {
                    String floorplanName = closestPointType.equals(FloorplanPath.WayFindingPathPointType.WARP_NEXT) ?
                            closestWayFindingPath.next().getData().getFloorplanName() :
                            closestWayFindingPath.previous().getData().getFloorplanName();

                    mapView.loadFloorplan(floorplanName);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Ties go to the end point, because the comparison is strict.
     */
    private FloorplanPath.WayFindingPathPointType findClosestPointTypeFromCoordinate(float clickedPointX, float clickedPointY, FloorplanPath path) {
        float startPointDistance = AStarUtil.resolveDistanceBetweenPoints(clickedPointX, clickedPointY, path.getFirstPoint().x, path.getFirstPoint().y);
        float endPointDistance = AStarUtil.resolveDistanceBetweenPoints(clickedPointX, clickedPointY, path.getLastPoint().x, path.getLastPoint().y);

        return startPointDistance < endPointDistance ? path.getStartPointType() : path.getEndPointType();
    }

    /**
     * Walks forward from the first path on this floorplan and stops at the first node on another
     * floor, so only that contiguous run is searched. It returns null when the start node is null;
     * with equal distances the earlier node wins because the comparison is strict.
     */
    private PathCollection.PathNode findClosestWayFindingPathOnCurrentFloorplan(float clickedPointX, float clickedPointY, PathCollection.PathNode currentNode) {
        PathCollection.PathNode closestPathNode = null;
        float closestDistance = Float.MAX_VALUE;

        while (currentNode != null && currentNode.getData().getFloorplanName().equals(currentFloorplan)) {
            FloorplanPath path = currentNode.getData();
            float startPointDistance = AStarUtil.resolveDistanceBetweenPoints(clickedPointX, clickedPointY, path.getFirstPoint().x, path.getFirstPoint().y);
            float endPointDistance = AStarUtil.resolveDistanceBetweenPoints(clickedPointX, clickedPointY, path.getLastPoint().x, path.getLastPoint().y);
            float currentPathClosestDistance = Math.min(startPointDistance, endPointDistance);

            if (currentPathClosestDistance < closestDistance) {
                closestDistance = currentPathClosestDistance;
                closestPathNode = currentNode;
            }

            currentNode = currentNode.next();
        }

        return closestPathNode;
    }

    /**
     * Stores the floorplan and lets the view save its own state into the same bundle.
     */
    @Override
    public void onSave(IBundle output) {
        output.putString(CURRENT_FLOORPLAN_KEY, currentFloorplan);
        mapView.save(output);
    }

    /**
     * The saved floorplan takes precedence over the default one; if neither key is present,
     * floorplanToLoad stays null and that null is passed to floorplanExist.
     */
    @Override
    public void onLoad(Context context, IBundle input) {
        String floorplanToLoad = null;

        if (input.containKey(CURRENT_FLOORPLAN_KEY)) {
            floorplanToLoad = input.getString(CURRENT_FLOORPLAN_KEY);

        } else if (input.containKey(services.getDefaultFloorplanBundleKey())) {
            floorplanToLoad = input.getString(services.getDefaultFloorplanBundleKey());
        }

        // For an unknown floorplan the user is notified and closing the activity is requested;
        // drawAllShapes below still runs in both branches.
        if (!services.floorplanExist(floorplanToLoad)) {
            VisualNotification mapNotFoundDialog = notificationBuilder.createMapNotFoundNotification();
            mapNotFoundDialog.show();
            eventBus.push(eventFactory.createOnRequestedActivityToBeCloseEvent());

        } else {
            // The floorplan is not reloaded when it is already shown.
            if (!floorplanToLoad.equals(currentFloorplan)) {
                mapView.loadFloorplan(floorplanToLoad);
            }

            // Saved search and user-position events are pushed before the view restores its own
            // state from the bundle.
            displaySearchResult(context);
            displaySavedUserPosition(context);
            mapView.load(input);
        }

        drawAllShapes(true);
    }

    /**
     * Only delegates to the view; this presenter keeps no state of its own for these objects.
     */
    @Override public void onExpensiveObjectRestored(IObjectBundle objectBundle) {
        mapView.loadExpensiveObject(objectBundle);
    }

    @Override public void onExpensiveObjectSaved(IObjectBundle objectBundle) {
        mapView.saveExpensiveObject(objectBundle);
    }

    /**
     * Assumes the route has a first path: it shows that path's floorplan and fits its bounds to
     * half the screen.
     */
    private void focusToFirstPath(PathCollection wayFinding) {
        FloorplanPath firstFloorplanPath = wayFinding.getFirst();

        if (!currentFloorplan.equals(firstFloorplanPath.getFloorplanName())) {
            mapView.loadFloorplan(firstFloorplanPath.getFloorplanName());
        }

        mapView.focusOnRect(firstFloorplanPath.getBounds(), BOOTH_WAY_FINDING_SCREEN_PROPORTION);
    }

    /**
     * A route replaces any search result: the booth selection and search pin are cleared and the
     * flag reset before the route is stored.
     */
    @Override
    public void onWayFindingCreated(
            PathCollection resultPath,
            SharedLocation sharedLocationIcon,
            boolean isSavedState) {

        mapView.clearBoothSelection();
        searchLocationShape.clear();
        isSearchLocationSelected = false;

        currentWayFinding = resultPath;
        sharedLocation = sharedLocationIcon;
        // Forces the shared icon to be rebuilt for this route; the user marker is not redrawn
        // here, only the icon, route and markers.
        sharedLocationInitialized = false;

        drawSharedLocationIconShape();
        drawWayFindingShape();
        markerComponent.drawMarkersShapes();

        // Restored routes keep the current viewport; new ones focus on their first path.
        if (!isSavedState) {
            focusToFirstPath(currentWayFinding);
        }
    }

    /**
     * Drops the route, clears the shared location unless a search result still owns it, then
     * redraws without forcing the marker animation.
     */
    @Override
    public void onWayFindingCleared() {
        currentWayFinding = null;
        clearSharedLocation();
        drawAllShapes(false);
    }

    /**
     * Hiding the icon along with dropping the reference keeps a stale icon from staying visible
     * until the next rebuild.
     */
    private void clearSharedLocation() {
        if (!isSearchLocationSelected) {
            sharedLocation = null;
            sharedLocationInitialized = false;
            sharedLocationIconShape.setVisible(false);
        }
    }

    /**
     * Same handling as pause: the position is dropped and shapes are redrawn without it.
     */
    @Override
    public void onUserPositionSelectionCanceled() {
        invalidateCurrentPosition();
        drawAllShapes(false);
    }

    /**
     * The search pin is skipped when the position is the null position or lies on the current
     * route; the shared location and selection flag are updated in either case.
     */
    @Override
    public void onSearchLocationSelected(
            MapPosition position,
            SharedLocation sharedLocationIcon,
            boolean isSavedState) {

        // If the pin is skipped, the old shape is replaced by a null shape but searchLocationShape
        // keeps pointing to the old shape.
        Shape shapeToRemove = searchLocationShape;
        Shape newShape = browsingModeShapeFactory.newNullShape();

        boolean positionOnWayFinding = currentWayFinding != null && currentWayFinding.overlay(position);

        if (MapPosition.NULL.notEquals(position) && !positionOnWayFinding) {
            if (!isSavedState) {
                centerMap(position);
            }
            searchLocationShape = browsingModeShapeFactory.newSearchLocationShape(position);
            newShape = searchLocationShape;
        }
        sharedLocation = sharedLocationIcon;
        sharedLocationInitialized = false;

        isSearchLocationSelected = true;

        drawSharedLocationIconShape();
        swapShape(shapeToRemove, newShape);
    }

    /**
     * The flag is reset before clearSharedLocation, so the shared icon of this search result is
     * actually cleared.
     */
    @Override
    public void onSearchLocationCleared() {
        searchLocationShape.clear();
        isSearchLocationSelected = false;
        clearSharedLocation();
    }

    /**
     * Hides the user position while paused; onResume brings it back from storage.
     */
    @Override
    public void onPause() {
        invalidateCurrentPosition();
        drawAllShapes(false);
    }

    /**
     * Replays the stored user position as bus events instead of drawing it directly.
     */
    @Override
    public void onResume(Context context) {
        displaySavedUserPosition(context);
    }

    /**
     * The stored type is an int compared with enum ordinals; an event is pushed only when the
     * saved result lies on the current floorplan, and the trailing true marks it as restored.
     */
    private void displaySearchResult(Context context) {
        int requestCode = SaveFindingComponent.getType(context);
        if (requestCode == ResultCodeType.WAY_FINDING_TYPE.ordinal()) {
            final boolean hasRouteOnThisFloor = SaveFindingComponent.getWayFindingFloor(context, currentFloorplan, ResultCodeType.WAY_FINDING_TYPE);
            if (hasRouteOnThisFloor) {
                eventBus.push(eventFactory.newOnWayFindingSelected(
                        SaveFindingComponent.loadStartLocation(context, ResultCodeType.WAY_FINDING_TYPE),
                        SaveFindingComponent.loadDestinationLocation(context, ResultCodeType.WAY_FINDING_TYPE),
                        SaveFindingComponent.loadSharedLocation(context, ResultCodeType.WAY_FINDING_TYPE),
                        true));
            }
        } else if (requestCode == ResultCodeType.LOCATION_SEARCH_TYPE.ordinal()) {
            final boolean hasLocationOnThisFloor = SaveFindingComponent.getWayFindingFloor(context, currentFloorplan, ResultCodeType.LOCATION_SEARCH_TYPE);
            if (hasLocationOnThisFloor) {
                eventBus.push(eventFactory.newSearchLocationSelectedEvent(
                        SaveFindingComponent.loadStartLocation(context, ResultCodeType.LOCATION_SEARCH_TYPE),
                        SaveFindingComponent.loadSharedLocation(context, ResultCodeType.LOCATION_SEARCH_TYPE),
                        true));
            }
        }
    }

    /**
     * shouldLoadFloor is true only when the stored position's floorplan equals the current one;
     * I_AM_HERE becomes a selection event, LAST_KNOWN a lost event, and any other type pushes
     * nothing.
     */
    private void displaySavedUserPosition(Context context) {
        GeolocationPosition geolocationPosition = MapPositionPersistentStorage.load(context);
        boolean shouldLoadFloor = geolocationPosition.getFloorplan().equals(currentFloorplan);
        GeolocationConstants.PositionType type = MapPositionPersistentStorage.getType(context);
        if (type == GeolocationConstants.PositionType.I_AM_HERE) {
            eventBus.push(eventFactory.newUserPositionSelectedEvent(geolocationPosition,shouldLoadFloor, true));
        }else if (type == GeolocationConstants.PositionType.LAST_KNOWN) {
            eventBus.push(eventFactory.newUserPositionLostEvent(geolocationPosition, shouldLoadFloor, true));
        }
    }
}
