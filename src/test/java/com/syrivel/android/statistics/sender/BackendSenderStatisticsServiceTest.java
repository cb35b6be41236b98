/*
 * Tests the upload of recorded statistics to the show server, which an alarm starts. Before each
 * test the registered launcher loses its alarm manager and the batch size and database cache are
 * reset, so every test starts like a fresh process. The first test fires the alarm once and
 * expects every row to be sent and erased. The second puts a server that always answers 500 on the
 * show server's port, then checks that the rows stay. It then starts the real stub server on the
 * same port and checks that the next upload sends a smaller batch, 20 rows, and that a further
 * alarm sends the rest.
 */
package com.syrivel.android.statistics.sender;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.syrivel.android.statistics.StatisticEvent;
import com.syrivel.android.statistics.provider.DatabaseStatisticEventProvider;
import com.syrivel.android.statistics.provider.StatisticsDataProviderFactory;
import com.syrivel.android.statistics.task.BackendSenderStatisticsServiceLauncher;
import com.syrivel.atouch.infrastructure.android.application.ApplicationEventListener;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.stub.server.ShowServer;
import com.syrivel.testsupport.Host;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.util.List;

/**
 * The upload alarm sends the recorded statistics to the show server and erases what it
 * accepted; a refused upload keeps them, and the next upload sends fewer.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendSenderStatisticsServiceTest {

    /**
     * Each stub server gets its own new folder, so no data is shared between the two tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The registry and the statistics database keep their instances for the whole JVM, as for one
     * process; each test starts as a new process, whose first screen sets the alarm again.
     */
    @Before
    public void newProcess() {
        // Only launchers of this type have their alarm manager cleared; other application
        // listeners are left as they are.
        for (ApplicationEventListener listener : PluginFactory.implementationsOf(ApplicationEventListener.class)) {
            if (listener instanceof BackendSenderStatisticsServiceLauncher) {
                ReflectionHelpers.setField(listener, "alarmManager", null);
            }
        }
        // A refused upload shrinks this static batch size, so it is reset to -1 before each test;
        // otherwise the first test could start with the second one's batch size of 20.
        ReflectionHelpers.setStaticField(BackendSenderStatisticsService.class, "recordsToProcess", -1);
        ReflectionHelpers.setStaticField(StatisticsDataProviderFactory.class, "statDataProvider", null);
        ReflectionHelpers.setStaticField(StatisticsDataProviderFactory.class, "statDatabaseSettings", null);
    }

    /**
     * Reset again afterwards, so the shrunken size does not reach other test classes running in
     * the same JVM.
     */
    @After
    public void resetBatchSize() {
        ReflectionHelpers.setStaticField(BackendSenderStatisticsService.class, "recordsToProcess", -1);
    }

    @Test
    public void theUploadAlarmSendsTheRecordedStatisticsAndEmptiesTheTable() throws Exception {
        ShowServer server = Host.startServer(folder.newFolder());
        try {
            Host host = new Host();
            Activity home = host.start();
            // Lets the startup statistics be recorded before they are counted.
            host.run(1000);
            int recorded = events(home).size();

            // Firing the alarm runs the upload that the first screen scheduled.
            host.fireAlarms();

            assertEquals(0, events(home).size());
            assertEquals(1, server.getReceivedStatistics().size());
            JSONObject upload = new JSONObject(server.getReceivedStatistics().get(0));
            // One request carries every row recorded so far, and the earliest of them is
            // setLocale.
            assertEquals(recorded, upload.getJSONArray("stat_events").length());
            assertEquals("setLocale", upload.getJSONArray("stat_events").getJSONObject(0).getString("action"));
        } finally {
            // Stopped in finally so the port is free for the next test even after a failed
            // assertion.
            server.stop();
        }
    }

    @Test
    public void aRefusedUploadKeepsTheRowsAndTheNextUploadSendsFewer() throws Exception {
        // Bound to the show server's default port so the app's upload reaches this server, which
        // answers every request with 500 and, because the length is -1, no body.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", ShowServer.DEFAULT_PORT), 0);
        refusing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        refusing.start();
        Host host = new Host();
        // Declared outside the try, so the same activity can be used after the refusing server is
        // stopped.
        Activity home;
        try {
            home = host.start();
            // Thirty extra page views push the table well past 20 rows; for instance, 35 refused
            // rows give a tenth of 3, below the floor, so the next batch is 20.
            for (int i = 0; i < 30; i++) {
                StatisticSender.send(home, EventStatType.OPEN_PAGE, "home", "exhibitors");
            }
            host.run(500);
            int recorded = events(home).size();

            host.fireAlarms();

            // A refused upload erases nothing.
            assertEquals(recorded, events(home).size());
        } finally {
            // stop(0) does not wait for open exchanges, so the port is free at once for the show
            // server started next.
            refusing.stop(0);
        }
        ShowServer server = Host.startServer(folder.newFolder());
        try {
            int recorded = events(home).size();

            host.fireAlarms();

            // a tenth of the refused batch, but never fewer than 20
            assertEquals(20, new JSONObject(server.getReceivedStatistics().get(0)).getJSONArray("stat_events").length());
            // Only the accepted 20 rows are erased; the rest wait for the next alarm.
            assertEquals(recorded - 20, events(home).size());

            host.fireAlarms();

            assertEquals(0, events(home).size());
        } finally {
            server.stop();
        }
    }

    /**
     * Each call builds a new provider on the factory's database and reads every record in it, so
     * the counts reflect the table as it is at that moment.
     */
    private static List<StatisticEvent> events(Context context) {
        return new DatabaseStatisticEventProvider(context, StatisticsDataProviderFactory.getStatDatabase(context))
                .getEvents(DatabaseStatisticEventProvider.ALL_RECORDS);
    }
}
