/*
 * Starts the app once and checks that the startup locale statistic was written to the statistics
 * database as exactly one row. The factory's static cache is cleared before the test, so the
 * database is opened again for this run. The row is then read back through the same provider type
 * the app uses. Its session and user values are compared with what the statistics preferences hold
 * at that moment. Its OS version is compared with the platform's release string, not with fixed
 * text.
 */
package com.syrivel.android.statistics.saver;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.syrivel.android.statistics.StatisticEvent;
import com.syrivel.android.statistics.provider.DatabaseStatisticEventProvider;
import com.syrivel.android.statistics.provider.StatisticsDataProviderFactory;
import com.syrivel.android.statistics.provider.StatisticsPreferences;
import com.syrivel.testsupport.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * A statistic the app sends becomes one row of the statistics database, with the session,
 * network, version, locale and user values of the moment.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseWriterStatisticsServiceTest {

    /**
     * The statistics database is kept for the whole JVM, as for one process; each test starts as a
     * new process.
     */
    @Before
    public void newProcess() {
        // The provider and its settings are both cleared; the next getStatDatabase call then finds
        // neither left over from an earlier test.
        ReflectionHelpers.setStaticField(StatisticsDataProviderFactory.class, "statDataProvider", null);
        ReflectionHelpers.setStaticField(StatisticsDataProviderFactory.class, "statDatabaseSettings", null);
    }

    @Test
    public void theLocaleChosenAtStartIsRecordedAsOneRowWithTheSessionValues() {
        Host host = new Host();
        Activity home = host.start();
        // Lets the statistics queued during startup be written before the table is read.
        host.run(1000);

        List<StatisticEvent> rows = new ArrayList<>();
        for (StatisticEvent event : new DatabaseStatisticEventProvider(home, StatisticsDataProviderFactory.getStatDatabase(home))
                .getEvents(DatabaseStatisticEventProvider.ALL_RECORDS)) {
            // Only setLocale rows are kept, since startup also records other events.
            if ("setLocale".equals(event.getAction())) {
                rows.add(event);
            }
        }
        // Exactly one: a second setLocale row written at startup would fail here.
        assertEquals(1, rows.size());
        StatisticEvent row = rows.get(0);
        StatisticsPreferences preferences = new StatisticsPreferences(home);
        assertEquals("initLocale", row.getActionFrom());
        assertEquals("en_US", row.getActionParameter1());
        // An empty string, not null, is what is stored for an unused second parameter.
        assertEquals("", row.getActionParameter2());
        // The session and user ids vary per run, so the row must match the preferences rather than
        // a fixed value.
        assertEquals(preferences.getSessionId(), row.getSessionId());
        assertEquals("cellular", row.getInternetAccessType());
        assertEquals("ActivTouch Android", row.getApplicationVersion());
        assertEquals("1", row.getApplicationVersionNumber());
        // Robolectric sets the release string from the SDK level it emulates, so the expected
        // value follows that level.
        assertEquals(android.os.Build.VERSION.RELEASE, row.getDeviceOsVersion());
        assertEquals("en_US", row.getLocale());
        assertEquals(preferences.getUserId(), row.getUserId());
    }
}
