/*
 * Hosts the map screen and switches it between a browsing mode and a route mode. Once the page
 * layout exists, the current mode's components are built into the map container and reached only
 * through an event bus. Each mode switch clears the container and plugs the activity, the
 * geolocation component and the new mode's components into a fresh main-thread bus. Lifecycle
 * steps (save, pause, resume, retain) reach the components as bus events. Intent extras can ask to
 * focus a booth or to route to a booth or a shared location. A permission button on the map pulses
 * while the permission manager says its selector should show.
 */
package com.syrivel.infrastructure.android.activity.map;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.syrivel.android.R;
import com.syrivel.android.common.json.JSONUtils;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationConverter;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationFactory;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationUtils;
import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade;
import com.syrivel.common.event.Event;
import com.syrivel.common.event.EventBus;
import com.syrivel.common.util.HashUtil;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.domain.Constants;
import com.syrivel.domain.commandresolver.MethodCommandResolver;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.domain.map.event.OnChangedToBrowsingModeEvent;
import com.syrivel.domain.map.event.OnChangedToRouteModeEvent;
import com.syrivel.domain.map.event.OnFloorplanChangedEvent;
import com.syrivel.domain.map.event.OnRequestedActivityToBeCloseEvent;
import com.syrivel.domain.map.listener.FloorplanChangedListener;
import com.syrivel.domain.map.listener.ModeChangedListener;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.IObjectBundle;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.domain.map.utils.PositionResolver;
import com.syrivel.domain.proxy.AnnotationInvocationHandler;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.activity.permission.PermissionCallbacks;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;
import com.syrivel.infrastructure.android.intent.MapIntentFactory;
import com.syrivel.infrastructure.android.utils.AndroidEventBus;
import com.syrivel.infrastructure.android.utils.HandlerEventBus;
import com.syrivel.infrastructure.android.utils.MethodCommandResolverFactory;
import com.syrivel.infrastructure.android.utils.SerializerFactory;
import com.syrivel.infrastructure.android.utils.SimpleObjectBundle;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.infrastructure.android.view.map.AndroidMapUIService;
import com.syrivel.infrastructure.android.view.map.MapViewContainer;
import com.syrivel.infrastructure.android.view.map.component.SaveFindingComponent;
import com.syrivel.infrastructure.android.view.map.contextmenu.builder.ContextMenuBuilder;
import com.syrivel.infrastructure.android.view.map.event.OnShowContextMenuRequestedEvent;
import com.syrivel.infrastructure.android.view.map.event.OnShowDialogRequestedEvent;
import com.syrivel.infrastructure.android.view.map.event.OnSwitchActivityRequestedEvent;
import com.syrivel.infrastructure.android.view.map.factory.MapComponentFactory;
import com.syrivel.infrastructure.android.view.map.factory.MapModeFactory;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;
import com.syrivel.infrastructure.android.view.map.geolocation.GeolocationComponentInitializer;
import com.syrivel.infrastructure.android.view.map.geolocation.MapGLGeolocationComponent;
import com.syrivel.infrastructure.android.view.map.handler.IntentResultHandler;
import com.syrivel.infrastructure.android.view.map.handler.IntentResultHandlerResolver;
import com.syrivel.infrastructure.android.view.map.listener.ActivityChangeRequestedListener;
import com.syrivel.infrastructure.android.view.map.listener.ContextMenuRequestListener;
import com.syrivel.infrastructure.android.view.map.listener.CreateDialogRequestedListener;
import com.syrivel.infrastructure.android.view.utils.DialogResultHandler;
import com.syrivel.infrastructure.plist.XMLNode;

public class MapActivity extends PageFragmentActivity
        implements ContextMenuRequestListener, CreateDialogRequestedListener,
        ActivityChangeRequestedListener, FloorplanChangedListener, ModeChangedListener,
        PermissionCallbacks {

    public static final String CURRENT_MODE_SAVE_KEY = "current.mode.saved.key";
    public static final String BROWSING_SAVED_KEY = "browsing.mode.saved.key";
    public static final String ROUTE_MODE_SAVED_KEY = "route.mode.saved.key";
    /**
     * Values stored under CURRENT_MODE_SAVE_KEY: browsing is 1 and route is 2. loadMap checks only
     * for 2, so a missing key or any other value starts browsing mode.
     */
    public static final int BROWSING_MODE = 1;
    public static final int ROUTE_MODE = BROWSING_MODE + 1;

    /**
     * Field names read from a shared location's user data JSON in createRouteToSharedLocation.
     */
    public static final String SHARER_PHOTO_URL = "sharer_photo_url";
    public static final String SHARER_PROFILE_URL = "sharer_profile_url";
    /**
     * Proxy over an AndroidMapUIService, built in onCreate, whose calls pass through the
     * stat-sender command resolver.
     */
    private MapUIService services;

    private MapViewContainer mapViewContainer;

    /**
     * Replaced on every switchMode by a HandlerEventBus. Anything pushed before the first switch
     * goes to this initial bus, which has no mode components on it.
     */
    private EventBus eventBus = new AndroidEventBus();

    private ViewEventFactory eventFactory;

    private MapGLGeolocationComponent mapGLGeolocationComponent;

    /**
     * Object retained from the previous instance across a configuration change. It is handed to
     * the first switchMode only and then cleared, so later mode switches never restore it again.
     */
    private Object lastNonConfigurationInstance;

    private IBundle activitySavedInstance;

    private ContextMenuBuilder currentContextMenuBuilder;

    private MapModeFactory mapFactory;

    /**
     * Android bundles that back the per-mode IBundle wrappers below. The mode switch methods keep
     * exactly one of them non-null: the one for the inactive mode. onSaveInstanceState reads this
     * to record which mode is current.
     */
    private Bundle savedBrowsingBundle;
    private Bundle savedNavigationBundle;

    private IBundle savedBrowsingModeInstance;
    private IBundle savedNavigationModeInstance;

    /**
     * Set once the map container is registered for context menus, so that registerForContextMenu
     * runs only once.
     */
    private Boolean mapViewContainerRegisteredForContextMenu = false;

    /**
     * NULL means no pending result. onActivityResult sets a handler, and onResume runs it once and
     * then puts NULL back.
     */
    private IntentResultHandler resultHandler = IntentResultHandler.NULL;
    private PermissionManager permissionManager;
    private View permissionButtonView;

    /**
     * Saved state, the service proxy and the factories are all set up before super.onCreate runs,
     * so they already exist when loadPage and loadMap use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.lastNonConfigurationInstance = getLastCustomNonConfigurationInstance();
        // On a fresh start both mode instances share this same empty bundle. On recreation each
        // mode gets its own bundle from its saved key, and a missing key yields an empty one.
        this.activitySavedInstance = savedInstanceState == null ? SerializerFactory.createEmptyBundle() : SerializerFactory.createFromBundle(savedInstanceState);
        if (savedInstanceState == null) {
            savedBrowsingModeInstance = activitySavedInstance;
            savedNavigationModeInstance = activitySavedInstance;
        } else {
            this.savedBrowsingBundle = savedInstanceState.getBundle(BROWSING_SAVED_KEY);
            this.savedBrowsingModeInstance = savedBrowsingBundle == null ? SerializerFactory.createEmptyBundle() : SerializerFactory.createFromBundle(this.savedBrowsingBundle);
            this.savedNavigationBundle = savedInstanceState.getBundle(ROUTE_MODE_SAVED_KEY);
            this.savedNavigationModeInstance = savedNavigationBundle == null ? SerializerFactory.createEmptyBundle() : SerializerFactory.createFromBundle(this.savedNavigationBundle);
        }
        AndroidMapUIService serviceInstance = new AndroidMapUIService(this);
        Class<MapUIService> serviceClass = MapUIService.class;
        MethodCommandResolver resolver = MethodCommandResolverFactory.createStatSenderCommandResolver(this);
        this.services = AnnotationInvocationHandler.createProxy(serviceInstance, serviceClass, resolver);

        this.eventFactory = new ViewEventFactory();
        this.mapGLGeolocationComponent = GeolocationComponentInitializer.newGeolocationComponent(this, eventFactory);
        this.mapFactory = new MapModeFactory(services, eventFactory);
        super.onCreate(savedInstanceState);
        initActionBar();
    }


    /**
     * The returned object bundle is filled by components during the retain event. onCreate reads
     * it back through getLastCustomNonConfigurationInstance.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return createConfigInstanceObject();
    }


    @NonNull
    private Object createConfigInstanceObject() {
        // Components on the bus fill this bundle in response to the retain event. The filled
        // bundle is what getLastCustomNonConfigurationInstance returns after recreation.
        IObjectBundle objectBundle = new SimpleObjectBundle();
        Event<?> onRetainExpensiveObjectEvent = eventFactory.createOnRetainExpensiveObjectEvent(objectBundle);
        eventBus.push(onRetainExpensiveObjectEvent);
        return objectBundle;
    }

    /**
     * When the runtime class's direct superclass is not named PageActivity, loading the map waits
     * for the decor view's first global layout. That way findViewById can find the inflated
     * container.
     */
    @Override
    protected synchronized void loadPage(XMLNode node) {
        super.loadPage(node);
        if (this.getClass().getSuperclass().getSimpleName().equals("PageActivity")) {
            loadMap();
        } else {
            final View rootLayout = this.getWindow().getDecorView();
            ViewTreeObserver vto = rootLayout.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first so the map is built only once, even though
                    // global layout fires again on later layout passes.
                    rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    loadMap();
                    // Android lays out the window after the activity has resumed. onResume is
                    // therefore called again so that the resume event, any pending result and the
                    // permission button update reach the components just built.
                    MapActivity.this.onResume();
                }
            });
        }
    }

    /**
     * If the container is missing, a failure toast is shown and nothing is built. Otherwise the
     * container's floorplan ID is stored under the service's default floorplan key in the saved
     * instance, and switchMode passes that instance on to the components.
     */
    private void loadMap() {
        mapViewContainer = (MapViewContainer) findViewById(R.id.mapViewContainer);
        if (mapViewContainer == null) {
            Toaster.newFailedMessage(this, R.string.map_error_msg_map_not_found).show();
        } else {
            activitySavedInstance.putString(services.getDefaultFloorplanBundleKey(), mapViewContainer.getFloorplanID());
            MapComponentFactory modeFactory = mapFactory.newBrowsingModeFactory();
            // For example, when recreated with 2 under CURRENT_MODE_SAVE_KEY, navigation mode is
            // rebuilt. A fresh start has no key and gets browsing mode.
            if (activitySavedInstance.containKey(CURRENT_MODE_SAVE_KEY) && activitySavedInstance.getInt(CURRENT_MODE_SAVE_KEY) == ROUTE_MODE) {
                modeFactory = mapFactory.newNavigationModeFactory();
            }
            switchMode(modeFactory, activitySavedInstance, lastNonConfigurationInstance);
            lastNonConfigurationInstance = null;
            // Intent requests are processed after switchMode, so their events are pushed onto the
            // bus that the new mode's components are listening to.
            Bundle intentParams = getIntent().getExtras();
            if (intentParams != null) {
                processFocusOnBoothIntentRequest(intentParams);
                processRouteToIntentRequest(intentParams);
                processRouteToSharedLocationIntentRequest(intentParams);
            }

            // switchMode already ran initPermissionButton. This second call adds no listener,
            // because the button already has one.
            initPermissionButton(mapViewContainer);
        }
    }

    /**
     * The target parameter is a geozone foreign ID. Its position is labelled with the booth string
     * formatted with that ID and sent as a selected search location.
     */
    private void processFocusOnBoothIntentRequest(Bundle intentParams) {
        String geoZoneForeignID = intentParams.getString("targetParameterValue");
        if (StringUtils.isNotNullAndNotEmpty(geoZoneForeignID)) {
            PositionResolver positionResolver = new MapPositionResolver(this);
            MapPosition mapPosition = positionResolver.newPositionFromGeozone(geoZoneForeignID, getString(R.string.booth, geoZoneForeignID));
            eventBus.push(eventFactory.newSearchLocationSelectedEvent(mapPosition, null, false));
        }
    }

    /**
     * Builds a route from the user's stored position to the geozone named by the extra.
     */
    private void processRouteToIntentRequest(Bundle intentParams) {
        String routeToBooth = intentParams.getString("ROUTE_TO_BOOTH");
        if (StringUtils.isNotNullAndNotEmpty(routeToBooth)) {
            MapPosition start = getUserStartPosition();
            MapPosition destination = services.resolveGeozonePosition(routeToBooth);
            eventBus.push(eventFactory.newOnWayFindingSelected(start, destination, null, false));
        }
    }

    /**
     * Uses the last persisted geolocation as the route start, labelled with the "my position"
     * button text.
     */
    private MapPosition getUserStartPosition() {
        GeolocationPosition startPosition = MapPositionPersistentStorage.load(this);
        return MapPosition.newPosition(startPosition.getX(), startPosition.getY(), startPosition.getFloorplan(), getString(R.string.map_wayfinding_my_position_button));
    }

    /**
     * Looks up stored user data of the shared-location target type whose target ID matches the
     * extra. The result strategy routes to the entry on success and shows a toast on failure.
     */
    private void processRouteToSharedLocationIntentRequest(Bundle intentParams) {
        String sharedLocationID = intentParams.getString("ROUTE_TO_SHARED_LOCATION");

        if (StringUtils.isNotNullAndNotEmpty(sharedLocationID)) {
            SharedLocationData sharedLocationData = new SharedLocationData();
            UserDataQuery.newQuery(getBaseContext())
                    .forClass(sharedLocationData.getClassType())
                    .andGroupName(sharedLocationData.getGroupType())
                    .filter(DataField.ColumnType.TARGET_TYPE, TargetType.SHARED_LOCATION.toString())
                    .filter(DataField.ColumnType.TARGET_ID, sharedLocationID)
                    .execute(createUserDataResultStrategy(sharedLocationData), SharedLocationData.FACTORY);

        }

    }

    /**
     * Nothing happens if the entity converts to MapPosition.NULL. With a photo URL, the image name
     * becomes the shared-location folder joined with the MD5 hash of that URL. Without one, the
     * name stays empty.
     */
    private void createRouteToSharedLocation(SharedLocationData entity) {
        SharedLocationFactory sharedLocationFactory = SharedLocationUtils.newFactory();
        SharedLocationConverter sharedLocationConverter = sharedLocationFactory.newConverter(this);
        MapPosition destination = sharedLocationConverter.fromData(entity);
        if (destination.notEquals(MapPosition.NULL)) {
            MapPosition start = getUserStartPosition();
            String name = Constants.EMPTY_STRING;
            String photoURL = JSONUtils.getFieldFromJSON(entity.getUserDataJSON(), SHARER_PHOTO_URL);
            if (StringUtils.isNotNullAndNotEmpty(photoURL)) {
                name = FileUtil.concatFileName(getBaseContext().getString(R.string.shared_location_folder_name), HashUtil.hashMD5(photoURL));
            }
            String profileURL = JSONUtils.getFieldFromJSON(entity.getUserDataJSON(), SHARER_PROFILE_URL);

            SharedLocation sharedLocation = new SharedLocation(destination, entity.getFullName(), name, profileURL);
            eventBus.push(eventFactory.newOnWayFindingSelected(start, destination, sharedLocation, false));
        }
    }

    private UserDataProvider.ResultStrategy<SharedLocationData> createUserDataResultStrategy(SharedLocationData newData) {
        return new UserDataProvider.ResultStrategy<SharedLocationData>() {
            @Override
            public void onSuccess(SharedLocationData entity) {
                MapActivity.this.createRouteToSharedLocation(entity);
            }

            @Override
            public void onFail() {
                Toaster.newFailedMessage(MapActivity.this.getBaseContext(), R.string.cannot_display_sharedLocation).show();
            }
        };
    }

    /**
     * Only hides the action bar in landscape, and only when one exists.
     */
    private void initActionBar() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && getActionBar() != null) {
            getActionBar().hide();
        }
    }

    /**
     * Components write their state into outState through the save event. A non-null navigation
     * bundle means browsing mode is current, so that bundle is kept and BROWSING_MODE is recorded.
     * A non-null browsing bundle means route mode is current, so ROUTE_MODE is recorded. When
     * outState is null, a null bundle is passed on the event instead.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        IBundle bundle = outState == null ? SerializerFactory.createNullBundle() : SerializerFactory.createFromBundle(outState);
        eventBus.push(eventFactory.newOnSaveEvent(bundle));
        if (outState != null) {
            if (savedNavigationBundle != null) {
                outState.putBundle(ROUTE_MODE_SAVED_KEY, savedNavigationBundle);
                outState.putInt(CURRENT_MODE_SAVE_KEY, BROWSING_MODE);
            }
            if (savedBrowsingBundle != null) {
                outState.putBundle(BROWSING_SAVED_KEY, savedBrowsingBundle);
                outState.putInt(CURRENT_MODE_SAVE_KEY, ROUTE_MODE);
            }
        }
    }

    /**
     * Uses the builder stored by onContextMenuShowRequested, which is the only place that opens
     * this menu.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        currentContextMenuBuilder.buildMenu(menu, getMenuInflater());
    }

    /**
     * Observers are switched off before components are told to pause. onResume does the reverse
     * order.
     */
    @Override
    protected void onPause() {
        super.onPause();
        getPermissionManager().resumeObservers(false);
        eventBus.push(eventFactory.createOnPauseEvent());
    }

    /**
     * A pending result is run once and then cleared so later resumes do not repeat it. The
     * saved-finding data is reset before the handler pushes its events.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (resultHandler != IntentResultHandler.NULL) {
            SaveFindingComponent.resetData(this);
            resultHandler.handle(eventBus, eventFactory);
            resultHandler = IntentResultHandler.NULL;
        }

        eventBus.push(eventFactory.createOnResumeEvent(this));
        getPermissionManager().resumeObservers(true);
        updatePermissionButtonVisibility();
    }

    /**
     * The title is cleared first. It is then set to the title attribute of the page built from the
     * floorplan name. Any failure while loading that page leaves it empty.
     */
    public void resolvePageTitleForFloorplan(String floorplanName) {
        setPageTitle("");
        String targetPageID = MapIntentFactory.buildMapPageName(this, floorplanName);
        try {
            PageLoaderFacade pageLoaderFacade = new PageLoaderFacade(this);
            XMLNode mapPage = pageLoaderFacade.loadPageXml(targetPageID);
            setPageTitle(mapPage.getAttribute("title"));
        } catch (Exception e) {
            setPageTitle("");
        }
    }


    /**
     * Registers the activity for the seven event types it handles as a listener.
     */
    @Override
    public void listenTo(EventBus eventBus) {
        eventBus.register(OnShowContextMenuRequestedEvent.class, this);
        eventBus.register(OnShowDialogRequestedEvent.class, this);
        eventBus.register(OnSwitchActivityRequestedEvent.class, this);
        eventBus.register(OnFloorplanChangedEvent.class, this);
        eventBus.register(OnChangedToBrowsingModeEvent.class, this);
        eventBus.register(OnChangedToRouteModeEvent.class, this);
        eventBus.register(OnRequestedActivityToBeCloseEvent.class, this);
    }

    /**
     * Request code 0 comes back through onActivityResult, where IntentResultHandlerResolver turns
     * it into a handler.
     */
    @Override
    public void onDialogCreateRequested(Intent intent, DialogResultHandler dialogResultHandler) {
        startActivityForResult(intent, 0);
    }

    /**
     * Only RESULT_OK results are kept. Android calls onActivityResult before onResume, so the
     * stored handler runs in the onResume that follows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            resultHandler = IntentResultHandlerResolver.resolve(requestCode, this, data);
        }
    }

    @Override
    public void onSwitchActivityRequested(Intent activityIntent) {
        sendBroadcast(activityIntent);
    }

    @Override
    public void onRequestedToClose() {
        finish();
    }

    @Override
    public void onFloorplanChanged(String newFloorplanName) {
        resolvePageTitleForFloorplan(newFloorplanName);
    }

    /**
     * The map container always serves as the anchor view, whichever view asked for the menu.
     */
    @Override
    public void onContextMenuShowRequested(View view, ContextMenuBuilder builder) {
        // Close any open context menu before opening the new one
        closeContextMenu();
        currentContextMenuBuilder = builder;
        if (!mapViewContainerRegisteredForContextMenu) {
            registerForContextMenu(mapViewContainer);
            mapViewContainerRegisteredForContextMenu = true;
        }
        openContextMenu(mapViewContainer);
    }


    @Override
    public void execActivityForResult(Intent intent, int resultCode) {
        //not needed for this activity
    }

    @Override
    public void execPermissionForResult(@NonNull String[] permissions, int resultCode) {
        //not needed for this activity
    }

    /**
     * Bluetooth and location changes both only refresh the permission button.
     */
    @Override
    public void onBluetoothStatusChanged(int permissionsState) {
        onLocationStatusChanged();
    }

    @Override
    public void onLocationStatusChanged() {
        updatePermissionButtonVisibility();
    }

    @Override
    public void onNotificationStatusChanged() {
        //not needed for this activity
    }


    /**
     * Does nothing until initPermissionButton has found the button. When shown, the button is
     * opaque, enabled and pulsing. When hidden, it is transparent, disabled and its animation is
     * cleared.
     */
    private void updatePermissionButtonVisibility() {
        if (permissionButtonView != null) {
            if (getPermissionManager().shouldShowPermissionSelectorInFloorplan()) {
                permissionButtonView.setAlpha(1);
                permissionButtonView.setEnabled(true);
                initPermissionButtonAnimation();
            } else {
                permissionButtonView.setAlpha(0);
                permissionButtonView.setEnabled(false);
                permissionButtonView.clearAnimation();
                permissionButtonView.setAnimation(null);
            }
        }
    }

    /**
     * The button fades from 1 to 0.4 over 1000 ms, then back to 1 over 500 ms. The shared listener
     * alternates the two by checking which animation is currently on the view. Each call starts
     * the cycle again from the fade-out.
     */
    private void initPermissionButtonAnimation() {

        final Animation animationFadeOut = new AlphaAnimation(1f, 0.4f);
        final Animation animationFadeIn = new AlphaAnimation(0.4f, 1f);
        animationFadeOut.setDuration(1000);
        animationFadeIn.setDuration(animationFadeOut.getDuration() / 2);
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (permissionButtonView.getAnimation() == animationFadeIn) {
                    permissionButtonView.startAnimation(animationFadeOut);
                } else {
                    permissionButtonView.startAnimation(animationFadeIn);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
        animationFadeOut.setAnimationListener(animationListener);
        animationFadeIn.setAnimationListener(animationListener);
        permissionButtonView.startAnimation(animationFadeOut);
    }


    /**
     * A null container finishes the activity. The click listener is attached only when the button
     * has none, so repeated calls are harmless.
     */
    private void initPermissionButton(ViewGroup vp) {
        if (vp == null) {
            finish();
        } else {
            permissionButtonView = vp.findViewById(R.id.map_permission_button);
            if (permissionButtonView != null && !permissionButtonView.hasOnClickListeners()) {
                permissionButtonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click first records geolocation as enabled in app preferences. If
                        // the selector is still needed, the permission page opens. Otherwise the
                        // button is hidden and a resume event lets components pick up the change.
                        getPermissionManager().setGeolocationEnabledInAppPreferences();
                        if (getPermissionManager().shouldShowPermissionSelectorInFloorplan()) {
                            getPermissionManager().openPermissionPage();
                        } else {
                            updatePermissionButtonVisibility();
                            eventBus.push(eventFactory.createOnResumeEvent(MapActivity.this));
                        }
                    }
                });
            }
        }
    }

    /**
     * Created lazily, with this activity serving as both context and callbacks.
     */
    public PermissionManager getPermissionManager() {
        if (permissionManager == null) {
            permissionManager = new PermissionManager(this, this);
        }
        return permissionManager;
    }

    /**
     * The browsing components save into a new bundle while the old bus is still current. The
     * switch then uses the stored navigation state. Clearing the navigation bundle leaves only the
     * browsing bundle, so onSaveInstanceState records ROUTE_MODE.
     */
    @Override
    public void onChangedToRouteMode() {

        savedBrowsingBundle = new Bundle();
        savedBrowsingModeInstance = SerializerFactory.createFromBundle(savedBrowsingBundle);
        eventBus.push(eventFactory.newOnSaveEvent(savedBrowsingModeInstance));
        switchMode(mapFactory.newNavigationModeFactory(), savedNavigationModeInstance, null);
        savedNavigationBundle = null;

    }

    /**
     * The navigation state restarts with a new empty bundle and no save event is pushed for it.
     * Browsing mode reloads from the state saved when route mode began.
     */
    @Override
    public void onChangedToBrowsingMode() {
        savedNavigationBundle = new Bundle();
        savedNavigationModeInstance = SerializerFactory.createFromBundle(savedNavigationBundle);
        switchMode(mapFactory.newBrowsingModeFactory(), savedBrowsingModeInstance, null);
        savedBrowsingBundle = null;
    }


    /**
     * Removing all views drops the old mode's views, including the permission button. That is why
     * the button is looked up again after the build. The retained objects are pushed before the
     * load event.
     */
    private void switchMode(MapComponentFactory componentFactory, IBundle savedInstance, Object lastNonConfigurationInstance) {
        mapViewContainer.removeAllViews();
        eventBus = new HandlerEventBus(new Handler(this.getMainLooper())).plug(this);
        eventBus.plug(mapGLGeolocationComponent);
        componentFactory.createViewBuilder(eventBus).buildInto(this.mapViewContainer);

        initPermissionButton(mapViewContainer);
        if (lastNonConfigurationInstance != null) {
            eventBus.push(eventFactory.newOnExpensiveObjectRestoredEvent((IObjectBundle) lastNonConfigurationInstance));
        }
        eventBus.push(eventFactory.newOnLoadEvent(this, savedInstance));
    }


}
