/*
 * Checks location sharing against a show server started before each test and stopped after it. A
 * signed-in user's position, fed through the positioning SDK, is sent as a record to another user.
 * A shared location received on sync is routed to on the map, both by smart action and through the
 * way-finding picker. The converter turns a booth-based shared location into a map position. Map
 * checks read the presenter's private fields by reflection.
 */
package com.syrivel.smartaction.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.location.Location;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationConverter;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationUtils;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.route.PathCollection;
import com.syrivel.infrastructure.android.activity.map.MapActivity;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.map.GLMapView;
import com.syrivel.infrastructure.android.view.map.shape.SharedLocationShape;
import com.syrivel.stub.server.ShowServer;
import com.syrivel.testsupport.Host;
import com.telmeno.naosdk.api.NaoLocationService;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.util.ReflectionHelpers;

/**
 * People finder: a signed-in user located by the positioning SDK shares their location with
 * another user, who gets it as a shared location; a shared location received on sync is routed to
 * on the map.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PeopleFinderTest {

    /**
     * Permissions given to granting take effect at the next start, so every test in this class
     * starts with fine location granted.
     */
    private final Host host = new Host().granting(Manifest.permission.ACCESS_FINE_LOCATION);
    private ShowServer server;

    @Before
    public void startServer() throws Exception {
        // The live map position is kept in static state across tests; clearing it leaves only the
        // fix fed in each test to set where the user is.
        CurrentUserPositionProvider.saveLiveMapPosition(null);
        server = Host.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void myLocationOnBoothA12GoesToTheTargetUserAsASharedLocation() {
        host.start();
        Activity home = host.logIn("SE2027-0042", "75001");
        NaoLocationService.feedLocation(fix(2.2805457));

        host.broadcast(NavigationIntentFactory.newSmartActionIntent("sharelocation/SE2027-0043", home));

        // The upload runs on background threads that take real time, so the test waits up to 5000
        // ms of app clock until the target user holds three records.
        assertTrue(host.runUntil(() -> server.getUserRecords("SE2027-0043").size() == 3, 5000));
        // The record whose target_id is "2" is the shared location; pl_str3 holds the sharer's
        // name and pl_str2 a JSON string with the coordinates, parsed below.
        JSONObject shared = server.getUserRecords("SE2027-0043").values().stream()
                .filter(record -> "2".equals(record.get("target_id"))).findFirst().get();
        assertEquals("Alice Martin", shared.get("pl_str3"));
        JSONObject geolocation = (JSONObject) JSONValue.parse((String) shared.get("pl_str2"));
        assertEquals(48.8307302, (Double) geolocation.get("latitude"), 1e-6);
        assertEquals(2.2805457, (Double) geolocation.get("longitude"), 1e-6);
        assertEquals(home.getString(com.syrivel.android.geolocation.telmeno.R.string.share_location_sent), Host.latestToast());
    }

    /**
     * The location Alice shared with Bob is routed to by its smart action, and as the destination
     * picked in the way-finding picker.
     */
    @Test
    public void aReceivedSharedLocationIsRoutedToOnTheMap() {
        host.start();
        Activity home = host.logIn("SE2027-0043", "75002");
        // The receiving user's sync must first store exactly one shared_location row in user_data;
        // the smart action below routes to entry 1.
        assertTrue(host.runUntil(() -> "1".equals(SQLiteQueryFactory.buildShowDataQuery(home,
                "SELECT count(*) FROM user_data WHERE class = 'shared_location'").execForString()), 5000));
        NaoLocationService.feedLocation(fix(2.2805457));

        host.broadcast(NavigationIntentFactory.newSmartActionIntent("routetosharedlocation/1", home));
        host.run(1000);
        assertSharedLocationRoutedTo(host.current());

        // Clearing the route left by the smart action before using the picker means the second
        // assertion can only pass on a route built by the picker.
        host.tap(host.current().findViewById(R.id.map_way_finding_clear), 1, 1);
        host.tap(host.current().findViewById(R.id.map_way_finding_button), 1, 1);
        host.run(1000);
        host.tap("A12");
        host.tap("Alice Martin");
        assertSharedLocationRoutedTo(host.current());
    }

    /**
     * A route must exist, and the presenter's shared location must carry the sharer's name, sit at
     * map point (520, 300) within one unit, and have its icon shape built.
     */
    private static void assertSharedLocationRoutedTo(Activity map) {
        assertTrue(String.valueOf(map), map instanceof MapActivity);
        Object presenter = ReflectionHelpers.getField(Host.find(map, GLMapView.class), "presenter");
        PathCollection route = ReflectionHelpers.getField(presenter, "currentWayFinding");
        assertNotNull(route);
        SharedLocation sharedLocation = ReflectionHelpers.getField(presenter, "sharedLocation");
        assertEquals("Alice Martin", sharedLocation.getFullName());
        assertEquals(520, sharedLocation.getPosition().getX(), 1);
        assertEquals(300, sharedLocation.getPosition().getY(), 1);
        assertTrue(ReflectionHelpers.getField(presenter, "sharedLocationIconShape") instanceof SharedLocationShape);
    }

    /**
     * A location shared as a booth (no geolocation) is placed on that booth; an unknown booth
     * places it nowhere.
     */
    @Test
    public void aLocationSharedAsABoothIsPlacedOnItsBooth() {
        Activity home = host.start();
        SharedLocationConverter converter = SharedLocationUtils.newFactory().newConverter(home);

        // With an empty geolocation JSON the position comes from the booth, at (520, 300) like the
        // routed location; with the last two values set to 3 and 99, the unknown-booth case, the
        // result is MapPosition.NULL.
        MapPosition booth = converter.fromData(new SharedLocationData("{}", "", "Bob Durand", null, TargetType.SHARED_LOCATION, 2, 2));
        assertEquals("Bob Durand", booth.getPositionName());
        assertEquals(520, booth.getX(), 1);
        assertEquals(300, booth.getY(), 1);
        assertEquals(MapPosition.NULL, converter.fromData(new SharedLocationData("{}", "", "Bob Durand", null, TargetType.SHARED_LOCATION, 3, 99)));
    }

    /**
     * Every fix shares one latitude and an accuracy of 2 metres; only the longitude varies per
     * call.
     */
    private static Location fix(double longitude) {
        Location location = new Location("telmeno");
        location.setLatitude(48.8307302);
        location.setLongitude(longitude);
        location.setAccuracy(2);
        return location;
    }
}
