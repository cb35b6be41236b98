/*
 * The constructor registers the client on the event bus and decides at once whether the SDK should
 * run; every resume event makes that decision again. refreshServiceState sets two volatile flags
 * that the SDK callbacks check first. A fix or sighting that arrives after a feature is switched
 * off is therefore dropped, even while the service is still running for the other feature. The
 * last posted position is kept so that a loss event can carry it, and each loss is posted only
 * once.
 */
package com.syrivel.android.geolocation.telmeno.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.v4.content.ContextCompat;

import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.geolocation.telmeno.LocationStatsSender;
import com.syrivel.android.geolocation.telmeno.NaoBeaconDataProvider;
import com.syrivel.android.geolocation.telmeno.R;
import com.syrivel.android.geolocation.telmeno.configuration.ConfigurationProviderFactory;
import com.syrivel.android.geolocation.telmeno.position.TelmenoPositionConverterFactory;
import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.GeolocationPreferenceConstants;
import com.syrivel.atouch.domain.geolocalization.PositionConverter;
import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationChanged;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationLost;
import com.syrivel.atouch.infrastructure.android.application.event.OnResumeEvent;
import com.syrivel.beacon.common.beacon.BeaconNotification;
import com.syrivel.beacon.common.beacon.BeaconNotificationListener;
import com.syrivel.beacon.common.data.NotificationFinderStrategy;
import com.syrivel.beacon.common.filter.BeaconNotificationFilter;
import com.syrivel.beacon.common.filter.BeaconNotificationFilterFactory;
import com.syrivel.beacon.common.notification.SmartActionNotificationListener;
import com.syrivel.common.util.StringUtil;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.squareup.otto.Subscribe;
import com.telmeno.helpers.Log;
import com.telmeno.naosdk.api.NaoBeaconListener;
import com.telmeno.naosdk.api.NaoLocationListener;
import com.telmeno.naosdk.api.NaoLocationService;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Bridges the positioning SDK and the app. Fixes become map positions posted as OnLocationChanged
 * or OnLocationLost, and beacon sightings become beacon notifications. The SDK runs only while
 * the show includes location or beacons, the database is loaded, the API key is known and
 * location permission is granted; this is checked again on every activity resume.
 */
public class NaoClient implements NaoLocationListener, NaoBeaconListener {

    /**
     * This preference defaults to false. In that case each notification id is shown at most once
     * for the lifetime of this client instance.
     */
    private static final String BEACON_NOTIFICATION_REPEATABLE_KEY = "BEACON_NOTIFICATION_REPEATABLE";

    private final Context context;
    private final SharedPreferencesWrapper preferences;
    private final LocationStatsSender locationStatsSender = new LocationStatsSender();
    private final BeaconNotificationListener notificationListener = new SmartActionNotificationListener();
    /**
     * Ids of the beacon notifications shown since the client started, so that a notification is
     * shown once unless the user asked for repeats.
     */
    private final Set<Integer> displayedNotificationIds = Collections.synchronizedSet(new HashSet<Integer>());

    private PositionConverter positionConverter;
    private NaoLocationService locationService;
    /**
     * Written inside the synchronized refreshServiceState but read without the lock in the SDK
     * callbacks, so changes must be visible across threads.
     */
    private volatile boolean locationWanted;
    private volatile boolean beaconsWanted;
    /**
     * A null value means there is nothing to report on a loss. A position is set here only after a
     * fix has been mapped onto a hall.
     */
    private GeolocationPosition lastPosition;

    public NaoClient(Context context) {
        this.context = context;
        this.preferences = new SharedPreferencesWrapper(context);

        // Stores the SDK version in preferences each time a client is created.
        preferences.writeString(context.getString(R.string.telmeno_preference_version_key), NaoLocationService.getSoftwareVersion());
        Log.setRestrictedEnabled(isDevMode());

        // The constructor runs one refresh itself, so the SDK state is correct without waiting for
        // the next resume event.
        BaseEventBus.register(this);
        refreshServiceState();
    }

    @Subscribe
    public void onResumeEvent(OnResumeEvent event) {
        // Settings and permissions may have changed while another screen was shown.
        refreshServiceState();
    }

    @Subscribe
    public void onGeolocationDevModeEvent(OnGeolocationDevModeEvent event) {
        // Dev mode turns on the SDK's developer traces.
        Log.setRestrictedEnabled(isDevMode());
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!locationWanted) {
            return;
        }
        // Stats are sent before conversion, so fixes that map onto no hall are counted too.
        locationStatsSender.send(context, location);

        // startService sets positionConverter before it attaches this listener, so the converter
        // exists whenever the service delivers fixes.
        GeolocationPosition position = positionConverter.convert(location.getLatitude(), location.getLongitude(),
                location.getAltitude(), location.getAccuracy(), location.getBearing(), location.hasBearing());
        if (position == GeolocationPosition.NULL) {
            // The fix lies on no known hall, so the user can no longer be shown on a map.
            onLocationLost();
        } else {
            lastPosition = position;
            // The position is saved before the event is posted, so subscribers that read the
            // provider see the new position.
            CurrentUserPositionProvider.saveLiveMapPosition(position);
            BaseEventBus.post(new OnLocationChanged(position));
        }
    }

    @Override
    public void onLocationLost() {
        // Without a live position, the user is asked where they are again.
        CurrentUserPositionProvider.saveLiveMapPosition(null);
        // lastPosition is cleared before posting. A second loss in a row, such as on each refresh
        // while location is off, then posts nothing.
        GeolocationPosition lostPosition = lastPosition;
        lastPosition = null;
        if (lostPosition != null) {
            BaseEventBus.post(new OnLocationLost(lostPosition));
        }
    }

    @Override
    public void onBeaconSighted(String beaconForeignId) {
        if (!beaconsWanted) {
            return;
        }
        // The filter, the repeat setting and the time are read once per sighting. Every
        // notification found for this beacon is judged against the same values.
        final BeaconNotificationFilter filter = BeaconNotificationFilterFactory.newActivatedFilter(context);
        final boolean repeatable = preferences.readBoolean(BEACON_NOTIFICATION_REPEATABLE_KEY, false);
        final Date now = new Date();

        NaoBeaconDataProvider.findEnabledNotificationFor(beaconForeignId, new NotificationFinderStrategy() {
            @Override
            public void processNotification(BeaconNotification notification) {
                // Because of short-circuit order, add runs only when repeats are off and the other
                // checks pass. An id is therefore recorded only when its notification is shown.
                // add returns false for an id already in the set, which blocks a second display.
                if (filter.accept(notification) && notification.isActiveAt(now)
                        && (repeatable || displayedNotificationIds.add(notification.getId()))) {
                    notificationListener.onNotificationReadyToBeDisplayed(context, notification);
                }
            }
        }, context);
    }

    private synchronized void refreshServiceState() {
        // Both features need the database loaded and fine location permission granted.
        boolean canRun = DatabaseService.databaseIsLoaded(context) && hasLocationPermission();
        locationWanted = canRun
                && PermissionManager.checkFeatureIncluded(context, PermissionManager.IncludedFeatures.LOCATION)
                && preferences.readBoolean(GeolocationPreferenceConstants.GEOLOCATION_ENABLE_KEY,
                GeolocationPreferenceConstants.GEOLOCATION_ENABLE_KEY_DEFAULT);
        beaconsWanted = canRun
                && PermissionManager.checkFeatureIncluded(context, PermissionManager.IncludedFeatures.BEACONS);

        // Starting an already running service does nothing, and so does stopping one that is not
        // running.
        if (locationWanted || beaconsWanted) {
            startService();
        } else {
            stopService();
        }
        // An empty API key leaves locationService null, so this is written as false even when
        // location is wanted.
        preferences.writeBoolean(GeolocationPreferenceConstants.GEOLOCATION_ACTIVATED_KEY, locationService != null && locationWanted);
        if (!locationWanted) {
            // Clears the saved live position and posts a loss once if a position was shown.
            onLocationLost();
        }
    }

    private void startService() {
        // Only one service is created. While it runs, later refreshes keep the API key and
        // converter resolved when it started.
        if (locationService == null) {
            String apiKey = ConfigurationProviderFactory.newConfigurationProvider(context).resolveAPIKey();
            // The SDK cannot open the site without its key.
            if (StringUtil.isNotNullAndNotEmpty(apiKey)) {
                positionConverter = new TelmenoPositionConverterFactory().newConverter(context);
                // Both listeners are attached before start() is called.
                locationService = new NaoLocationService(context, apiKey);
                locationService.setLocationListener(this);
                locationService.setBeaconListener(this);
                locationService.start();
            }
        }
    }

    private void stopService() {
        if (locationService != null) {
            locationService.stop();
            // Setting this to null lets the next startService resolve the key again and build a
            // new converter and service.
            locationService = null;
        }
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isDevMode() {
        return preferences.readBoolean(GeolocationPreferenceConstants.GEOLOCATION_ENABLE_DEV_KEY, false);
    }
}
