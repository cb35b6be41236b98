/*
 * Runs searches through the host and checks the SearchActivity result list. A word that two
 * exhibitors share shows an "Exhibitors (2)" row, is stored in the user_data table under the
 * search group, and lists only the matching exhibitors when row 0 is picked. A word that matches
 * nothing shows the row without a count, and its list holds neither exhibitor. pick clicks a row
 * and returns the texts of the activity that is current afterwards.
 */
package com.syrivel.infrastructure.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A search lists the result items with their counts, a pick opens the list of what matched,
 * and the query joins the search history.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void aWordTwoExhibitorsShareCountsTwoAndOpensTheirList() {
        Host host = new Host();
        host.start();

        Activity results = host.search("acme");

        assertTrue(results instanceof SearchActivity);
        assertTrue(Host.visibleTexts(results).contains("Exhibitors (2)"));
        // Reads pl_str1 from the search group rows. With one search stored, execForString gives
        // back the word that was searched.
        assertEquals("acme", SQLiteQueryFactory.buildShowDataQuery(results,
                "SELECT pl_str1 FROM user_data WHERE group_name = 'search'").execForString());
        // Row 0 is the exhibitors row checked just above.
        List<String> found = pick(host, results, 0);
        assertTrue(found.contains("Acme Robotics"));
        assertTrue(found.contains("Acme Tools"));
        assertFalse(found.contains("Blue River Foods"));
    }

    @Test
    public void aWordThatMatchesNothingShowsNoCountAndListsNoExhibitor() {
        Host host = new Host();
        host.start();

        Activity results = host.search("zebra");

        // With no match the label has no count suffix.
        assertTrue(Host.visibleTexts(results).contains("Exhibitors"));
        List<String> found = pick(host, results, 0);
        assertFalse(found.contains("Acme Robotics"));
        assertFalse(found.contains("Blue River Foods"));
    }

    private static List<String> pick(Host host, Activity results, int position) {
        ListView list = (ListView) results.findViewById(R.id.custom_list_view_id);
        // The row's view, its position and its id are all taken from position; getChildAt needs
        // that row to be laid out, or it returns null.
        list.performItemClick(list.getChildAt(position), position, position);
        host.run(1000);
        return Host.visibleTexts(host.current());
    }
}
