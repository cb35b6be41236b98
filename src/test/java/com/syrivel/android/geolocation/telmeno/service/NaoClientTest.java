/*
 * Starts the app with fine location granted and drives the positioning SDK through its feed
 * methods. Once the test object is registered on the event bus, it collects OnLocationChanged and
 * OnLocationLost events in posted, in the order they arrive. One test follows a fix to the stored
 * map position, the map marker and the statistics, then loses the fix. The other follows a beacon
 * sighting to a notification and its tap, then checks that a second sighting adds none. Before
 * each test the live map position is reset to null.
 */
package com.syrivel.android.geolocation.telmeno.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;

import com.squareup.otto.Subscribe;
import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.GeolocationPreferenceConstants;
import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationChanged;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationLost;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.opengl.ShapeSurfaceView;
import com.syrivel.testsupport.Host;
import com.telmeno.naosdk.api.NaoLocationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * The positioning SDK, started by the app once a screen opens, hands on positions
 * that become map positions of their hall, and beacon sightings that become notifications.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class NaoClientTest {

    private final Host host = new Host().granting(Manifest.permission.ACCESS_FINE_LOCATION);
    /**
     * Holds both event kinds in arrival order, which is why the first test can read the lost event
     * at index 1 after the changed event at index 0.
     */
    private final List<Object> posted = new ArrayList<>();

    @Before
    public void newProcess() {
        // Resets the live map position before each test, so a position saved by an earlier test in
        // the same process does not carry over.
        CurrentUserPositionProvider.saveLiveMapPosition(null);
    }

    @Subscribe
    public void onLocationChanged(OnLocationChanged event) {
        posted.add(event);
    }

    @Subscribe
    public void onLocationLost(OnLocationLost event) {
        posted.add(event);
    }

    /**
     * A fix on booth A12 becomes a position of the ground floor, posted and kept as the user's
     * position, where the map's marker shows it, and counted in the statistics; a lost fix is
     * posted with the last known position.
     */
    @Test
    public void fixesAreConvertedPostedAndStored() {
        Activity home = host.start();
        BaseEventBus.register(this);
        SharedPreferencesWrapper preferences = new SharedPreferencesWrapper(home);
        // Starting the home screen alone is expected to have turned geolocation on and stored the
        // SDK's software version under the version preference key.
        assertTrue(preferences.readBoolean(GeolocationPreferenceConstants.GEOLOCATION_ACTIVATED_KEY, false));
        assertEquals(NaoLocationService.getSoftwareVersion(),
                preferences.readString(home.getString(com.syrivel.android.geolocation.telmeno.R.string.telmeno_preference_version_key)));

        Activity map = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "mapportrait1"));
        NaoLocationService.feedLocation(fix(48.8307302, 2.2805457, 0));
        host.run(500);
        // One frame of the map's surface view is rendered so the user marker is drawn before it is
        // looked for at (400, 300). These are the same hall and pixels that
        // TelmenoPositionConverterFactoryTest expects for these coordinates.
        Host.renderFrame(Host.find(map, ShapeSurfaceView.class));
        assertEquals("1", MapPositionPersistentStorage.load(home).getFloorplan());
        assertTrue(Host.userMarkerAt(map, 400, 300));
        assertTrue(Host.statistics().stream().anyMatch(event -> event.startsWith("userLocationChanged ")));
        NaoLocationService.feedLocationLost();
        // Exactly two events are expected: OnLocationChanged from the fix, then OnLocationLost.
        // The lost event still carries a position on hall "1".
        assertEquals(2, posted.size());
        GeolocationPosition last = ((OnLocationLost) posted.get(1)).getPosition();
        assertEquals("1", last.getFloorplan());
    }

    /**
     * The meeting-point beacon shows its notification, whose tap opens the exhibitor, and once only.
     */
    @Test
    public void aSightedBeaconNotifiesOnceAndItsTapRunsItsAction() throws Exception {
        host.start();
        NaoLocationService.feedBeaconSighting("BCN-MEET");
        host.run(500);
        NotificationManager manager = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());

        shown.get(0).contentIntent.send();
        host.run(1000);
        Activity opened = host.current();
        assertTrue(Host.visibleTexts(opened).toString(), Host.visibleTexts(opened).contains("Exhibitor"));

        // Cancelling the shown notification empties the manager, so the zero count after the
        // second sighting means no new notification was made.
        manager.cancelAll();
        NaoLocationService.feedBeaconSighting("BCN-MEET");
        host.run(500);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    private static Location fix(double latitude, double longitude, double altitude) {
        Location location = new Location("telmeno");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        location.setAccuracy(2);
        return location;
    }
}
