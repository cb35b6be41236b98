/*
 * Goes from the home screen through the show settings into the geolocation settings and taps the
 * version seven times. It then switches indoor positioning off, leaves the settings and feeds one
 * fix to the positioning SDK. The test object registers on the event bus, so every
 * OnLocationChanged it delivers lands in moves. The final check expects none, meaning the fix was
 * not turned into a position once positioning was off.
 */
package com.syrivel.android.geolocation.telmeno.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.location.Location;

import com.squareup.otto.Subscribe;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationChanged;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.testsupport.Host;
import com.telmeno.naosdk.api.NaoLocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * The geolocation settings, reached from the show settings, turn the positioning off, and
 * repeated taps on the version turn dev mode on.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class GeolocationSettingsActivityTest {

    /**
     * Filled by onLocationChanged for each event the bus delivers after
     * BaseEventBus.register(this); it must still be empty at the end.
     */
    private final List<OnLocationChanged> moves = new ArrayList<>();

    @Subscribe
    public void onLocationChanged(OnLocationChanged event) {
        moves.add(event);
    }

    @Test
    public void turningGeolocationOffStopsTheUpdatesAndTapsOnTheVersionTurnOnDevMode() {
        Host host = new Host().granting(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity home = host.start();
        BaseEventBus.register(this);
        host.broadcast(NavigationIntentFactory.newSmartActionIntent("showsettings", home));
        Activity settings = host.tap("Indoor location");
        assertTrue(settings instanceof GeolocationSettingsActivity);
        // Seven taps on "Version" are what turn dev mode on, and the check below then looks for
        // the "Indoor location - ON -" text on the settings screen.
        for (int tap = 0; tap < 7; tap++) {
            host.tap("Version");
        }
        assertTrue(Host.visibleTexts(settings).contains("Indoor location - ON -"));

        host.tap("Indoor positioning");
        // Both back presses come before the fix is fed, so the fix arrives after the settings
        // screens have been left.
        host.back();
        host.back();
        Location fix = new Location("telmeno");
        fix.setLatitude(48.8307302);
        fix.setLongitude(2.2805457);
        NaoLocationService.feedLocation(fix);
        assertEquals(0, moves.size());
    }
}
