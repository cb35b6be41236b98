package com.syrivel.domain.map.route.iterator;

import android.content.Context;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.route.factory.BoothResolverFactory;
import com.syrivel.domain.map.route.query.WayFindingPathQueryTest;
import com.syrivel.infrastructure.android.floorplan.AndroidFloorplanProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * M5: the order of route mode, as ClosestRouteBuilder asks for it: nearest shortlisted booth to
 * the user's position first, then nearest to the booth before. Lattices: WayFindingPathQueryTest.
 */
@RunWith(RobolectricTestRunner.class)
public class ClosestBoothIteratorTest {

    @Test
    public void theBoothNearerTheUserComesFirstThenTheOther() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WayFindingPathQueryTest.writeFloorplans(context);
        AndroidFloorplanProvider floorplans = new AndroidFloorplanProvider(context);
        List<VisitableBooth> shortlist = Arrays.asList(new VisitableBooth(1, "A12", "A12", "1", false),
                new VisitableBooth(3, "B03", "B03", "2", false), new VisitableBooth(2, "A14", "A14", "1", false));

        SerializableIterator<VisitableBooth> order = new IteratorFactory().createBoothIterator(shortlist,
                MapPosition.newPosition(290, 60, "1"), new BoothResolverFactory().createClosestBoothResolver(floorplans), floorplans);

        assertEquals("A14", order.next().getForeignID());
        assertEquals("A12", order.next().getForeignID());
        assertEquals("B03", order.next().getForeignID());
        assertFalse(order.hasNext());
    }
}
