/*
 * Computes a route between two map positions when a selection event arrives and publishes the
 * outcome on the event bus. A resolved path is kept in a field and in the service's persistent
 * storage under CURRENT_WAY_FINDING_KEY. The floors the path passes are recorded in
 * SaveFindingComponent's route floor file. An unresolved query shows a notification and pushes a
 * not-found event instead; clearing removes the stored path and the field.
 */
package com.syrivel.infrastructure.android.view.map.component;

import android.content.Context;

import com.syrivel.common.event.Event;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.builder.MapNotificationBuilder;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.event.OnLoadStateEvent;
import com.syrivel.domain.map.event.OnSaveStateEvent;
import com.syrivel.domain.map.event.OnWayFindingClearedEvent;
import com.syrivel.domain.map.event.OnWayFindingSelectedEvent;
import com.syrivel.domain.map.listener.SaveRestoreStateListener;
import com.syrivel.domain.map.listener.WayFindingListener;
import com.syrivel.domain.map.listener.WayFindingSelectedListener;
import com.syrivel.domain.map.notification.VisualNotification;
import com.syrivel.domain.map.route.PathCollection;
import com.syrivel.domain.map.route.PathQueryResult;
import com.syrivel.domain.map.route.query.PathQuery;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.IObjectBundle;
import com.syrivel.infrastructure.android.activity.map.ResultCodeType;

public class WayFindingComponent implements WayFindingSelectedListener, WayFindingListener, SaveRestoreStateListener {

    public static final String CURRENT_WAY_FINDING_KEY = "current.wayfinding.key";

    private Context context;
    private MapUIService services;
    private EventFactory eventFactory;
    private EventBus eventBus;
    private MapNotificationBuilder notificationBuilder;

    /**
     * Last resolved path. It is null before any route and after clearing, and it mirrors the entry
     * in persistent storage.
     */
    private PathCollection currentWayFinding;


    public WayFindingComponent(Context context,
                               MapUIService services,
                               EventFactory eventFactory,
                               EventBus eventBus,
                               MapNotificationBuilder notificationBuilder) {
        this.context = context;
        this.services = services;
        this.eventFactory = eventFactory;
        this.eventBus = eventBus;
        this.notificationBuilder = notificationBuilder;
    }

    @Override
    public void listenTo(EventBus eventBus) {
        eventBus.register(OnWayFindingClearedEvent.class, this);
        eventBus.register(OnWayFindingSelectedEvent.class, this);
        eventBus.register(OnSaveStateEvent.class, this);
        eventBus.register(OnLoadStateEvent.class, this);
    }

    public void createWayFinding(MapPosition startLocation, MapPosition destinationLocation,
                                 SharedLocation sharedLocation, boolean isSavedState) {
        // The query runs inside this call, and its result is checked for resolution before its
        // path is read.
        PathQuery query = services.createNewWayFindingQuery(startLocation, destinationLocation);
        PathQueryResult result = query.execute();
        if (!result.isResolved()) {
            VisualNotification wayFindingNotFoundDialog = notificationBuilder.createWayFindingNotFoundNotification();
            wayFindingNotFoundDialog.show();
            Event onWayFindingNotFoundEvent = eventFactory.newOnWayFindingNotFound();
            eventBus.push(onWayFindingNotFoundEvent);
        } else {
            // The path is stored and its floors recorded before the created event is pushed, so
            // both are already in place when the event goes out.
            IBundle persistentStorage = services.getPersistentStorage();
            currentWayFinding = result.getResultPath();
            persistentStorage.putSerializable(CURRENT_WAY_FINDING_KEY, currentWayFinding);
            SaveFindingComponent.hasType(context);
            updateWayFindingFloor(result);
            Event onWayFindingCreated = eventFactory.newOnWayFindingCreated(result.getResultPath(), sharedLocation, isSavedState);
            eventBus.push(onWayFindingCreated);
        }
    }

    /**
     * Rebuilds the route floor flags. The file is reset first so floors of a previous route do not
     * linger. Then each node of the path's linked list, from the head until next() returns null,
     * marks its floor. Example: nodes on floors 1, 2, 2 leave flags for 1 and 2 only.
     */
    private void updateWayFindingFloor(PathQueryResult result) {
        SaveFindingComponent.resetWayFindingFloor(context, ResultCodeType.WAY_FINDING_TYPE);
        PathCollection resultPath = result.getResultPath();
        PathCollection.PathNode path = resultPath.getHead();
        while (path != null) {
            String floorName = path.getData().getFloorplanName();
            SaveFindingComponent.saveWayFindingFloor(context, floorName, ResultCodeType.WAY_FINDING_TYPE);
            path = path.next();
        }
    }

    @Override
    public void onWayFindingSelected(MapPosition start, MapPosition destination, SharedLocation sharedLocation, boolean isSavedState) {
        // isSavedState is passed through unchanged, so restored selections are computed again too,
        // and the created event carries the flag.
        createWayFinding(start, destination, sharedLocation, isSavedState);
    }

    @Override
    public void onSave(IBundle output) {

    }

    @Override
    public void onLoad(Context context, IBundle input) {

    }

    @Override
    public void onExpensiveObjectRestored(IObjectBundle objectBundle) {
    }

    @Override
    public void onExpensiveObjectSaved(IObjectBundle objectBundle) {

    }

    @Override
    public void onWayFindingCreated(PathCollection resultPath, SharedLocation sharedLocation, boolean isSavedState) {
    }

    @Override
    public void onWayFindingCleared() {
        // Only the field and the storage entry are removed; the floor flags in
        // SaveFindingComponent's files stay as they were.
        services.getPersistentStorage().remove(CURRENT_WAY_FINDING_KEY);
        currentWayFinding = null;
    }
}
