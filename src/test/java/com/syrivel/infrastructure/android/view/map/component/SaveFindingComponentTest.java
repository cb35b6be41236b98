/*
 * Checks that the route kept by SaveFindingComponent follows the latest call to
 * onWayFindingSelected. The route is stored against the activity and read back through the static
 * loadSharedLocation for the way-finding result type. A route given a shared location keeps that
 * person, and a later route given null clears it.
 */
package com.syrivel.infrastructure.android.view.map.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.infrastructure.android.activity.map.ResultCodeType;
import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The kept route: a route to a person keeps the person; the next route, to a booth, does not
 * bring that person back.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveFindingComponentTest {

    @Test
    public void aRouteToABoothDropsThePersonOfThePreviousRoute() {
        Activity home = new Host().start();
        SaveFindingComponent saved = new SaveFindingComponent(home);
        MapPosition start = MapPosition.newPosition(400, 300, "1");
        MapPosition alice = MapPosition.newPosition(520, 300, "1");

        saved.onWayFindingSelected(start, alice, new SharedLocation(alice, "Alice Martin", "", "http://127.0.0.1:18080/profile/SE2027-0042"), false);
        assertEquals("Alice Martin", SaveFindingComponent.loadSharedLocation(home, ResultCodeType.WAY_FINDING_TYPE).getFullName());

        // Passing null as the shared location with a new destination must leave no person stored,
        // so the next load returns null rather than the earlier name.
        saved.onWayFindingSelected(start, MapPosition.newPosition(360, 270, "1"), null, false);
        assertNull(SaveFindingComponent.loadSharedLocation(home, ResultCodeType.WAY_FINDING_TYPE));
    }
}
