package com.syrivel.android.statistics.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.syrivel.android.statistics.StatisticEvent;
import com.syrivel.android.statistics.provider.DatabaseStatisticEventProvider;
import com.syrivel.android.statistics.provider.StatisticsDataProviderFactory;
import com.syrivel.android.statistics.provider.StatisticsPreferences;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.preferences.Installation;
import com.syrivel.smartaction.android.SmartActionBroadcastReceiver;
import com.syrivel.testsupport.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The first start records the first-run facts, a session and the time to interactive; each
 * page the user opens is recorded as a page view from the page before, and Back records none from
 * the application.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsObserversTest {

    /**
     * The statistics database is kept for the whole JVM, as for one process; each test starts as a
     * new process.
     */
    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(StatisticsDataProviderFactory.class, "statDataProvider", null);
        ReflectionHelpers.setStaticField(StatisticsDataProviderFactory.class, "statDatabaseSettings", null);
    }

    @Test
    public void aFirstStartRecordsItsFactsAndEachOpenedPageIsAPageView() {
        Host host = new Host();
        Activity home = host.start();
        host.run(1000);

        StatisticsPreferences preferences = new StatisticsPreferences(home);
        assertTrue(preferences.getSessionId().matches("[0-9a-f]{32}"));
        assertTrue(preferences.getDeviceScreenSize().matches("\\d+x\\d+"));
        List<String> start = describe(events(home));
        assertTrue(start.toString(), start.stream().anyMatch(event -> event.matches("firstStartup \\w+ ")));
        assertTrue(start.toString(), start.contains("firstStartup UDID " + Installation.id(home)));
        assertTrue(start.toString(), start.stream().anyMatch(event -> event.matches("timeToInteractive Application \\d+")));
        assertTrue(start.toString(), start.contains("openPage Application home"));

        for (String page : new String[] {"exhibitors", "sessions", "discover"}) {
            host.broadcast(NavigationIntentFactory.newSmartActionIntent("openPage/" + page, home)
                    .setClass(home, SmartActionBroadcastReceiver.class));
        }

        List<String> all = describe(events(home));
        // each page also records the banner it shows
        List<String> opened = all.subList(start.size(), all.size()).stream()
                .filter(event -> event.startsWith("openPage ")).collect(Collectors.toList());
        // the discover page is a slide view: its first slide is what the user sees
        assertEquals(List.of("openPage home exhibitors", "openPage exhibitors sessions", "openPage sessions discoverinfo"), opened);

        // Back is no return from the background: the page below comes back before the left one stops
        host.back();
        assertEquals(1, describe(events(home)).stream().filter(event -> event.startsWith("openPage Application ")).count());
    }

    private static List<StatisticEvent> events(Context context) {
        return new DatabaseStatisticEventProvider(context, StatisticsDataProviderFactory.getStatDatabase(context))
                .getEvents(DatabaseStatisticEventProvider.ALL_RECORDS);
    }

    private static List<String> describe(List<StatisticEvent> events) {
        List<String> described = new ArrayList<>();
        for (StatisticEvent event : events) {
            described.add(event.getAction() + " " + event.getActionFrom() + " " + event.getActionParameter1());
        }
        return described;
    }
}
