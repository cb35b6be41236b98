/*
 * Each sync test signs in against a ShowServer, which stopServer stops afterwards, and waits until
 * the user's two server records, a note and a shortlist, are on the device. syncThrough then sends
 * a system broadcast, either boot completed or a connectivity change, and listens on the local
 * broadcast manager for the service's finished or failed action. The checks read user_data with
 * SQL through rows. The payload test builds the partial and full sync JSON directly from rows it
 * inserts itself.
 */
package com.syrivel.atouch.infrastructure.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;

import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.infrastructure.content.DataToJsonSerializer;
import com.syrivel.atouch.domain.login.LoginDataProvider;
import com.syrivel.atouch.infrastructure.android.preference.DataProviderFactory;
import com.syrivel.domain.entity.userdata.ShortList;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.stub.server.ShowServer;
import com.syrivel.testsupport.Host;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The user-data sync. BOOT_COMPLETED reaches UserDataService through its receiver and runs a
 * full sync that sends the device's changes and applies the reply; the payload it sends; a reply
 * that fails, or a statement of it that fails, leaves the device's rows as they were.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDataServiceTest {

    /**
     * Fixed sherpa keys of the two records the server holds for the signed-in user; signedIn waits
     * for both.
     */
    private static final String NOTE = "c0a80001-0000-4000-8000-000000000001";
    private static final String SHORTLIST = "c0a80001-0000-4000-8000-000000000002";

    /**
     * Kept in a field so stopServer can stop it after each test, whether the test passed or
     * failed.
     */
    private ShowServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void bootCompletedSyncsTheDeviceChangesWithTheServer() throws Exception {
        Host host = signedIn();
        // insert returns the new row's sherpa key, which is expected among the server's records
        // after the sync.
        String added = UserDataProvider.insert(Host.app(), new ShortList(2, TargetType.EXHIBITOR, "device"));
        // The note is deleted on the device, so after the sync it must be absent from the server's
        // key set as well.
        UserDataProvider.delete(Host.app(), NOTE);

        syncThrough(host, Intent.ACTION_BOOT_COMPLETED);

        // The device's push token (group urban_token) is user data too and is synced with the rest.
        String token = rows("SELECT sherpa_key FROM user_data WHERE group_name = 'urban_token'");
        assertEquals(Set.of(SHORTLIST, added, token), server.getUserRecords("SE2027-0042").keySet());
        // A row whose last_sync_dt equals its update_dt has been synced. Both shortlist rows
        // qualify, in id order, and the deleted note no longer counts.
        assertEquals(SHORTLIST + "," + added, rows("SELECT group_concat(sherpa_key) FROM (SELECT sherpa_key FROM user_data"
                + " WHERE last_sync_dt = update_dt AND group_name <> 'urban_token' ORDER BY id)"));
        assertEquals("2", rows("SELECT count(*) FROM user_data WHERE group_name <> 'urban_token'"));
    }

    @Test
    public void thePayloadCarriesTheChangedRowsAndAFullSyncTheSyncedKeys() throws Exception {
        Activity home = new Host().start();
        // The four rows differ by whether update_dt is later than last_sync_dt, whether delete_dt
        // is set, and whether last_sync_dt is NULL ('new' was never synced).
        SQLiteQueryFactory.buildShowDataQuery(home, "INSERT INTO user_data (sherpa_key, class, update_dt, last_sync_dt, delete_dt, pl_dt1, pl_str1) VALUES"
                + " ('synced', 'text_ex', '2027-02-01 10:00:00', '2027-02-01 10:00:00', NULL, NULL, 'kept'),"
                + " ('changed', 'text_ex', '2027-02-02 09:00:00', '2027-02-01 10:00:00', NULL, '2027-02-02 09:00:00', ''),"
                + " ('deleted', 'flag_ex', '2027-02-02 09:30:00', '2027-02-01 10:00:00', '2027-02-02 09:30:00', NULL, NULL),"
                + " ('new', 'flag_ex', '2027-02-03 08:00:00', NULL, NULL, NULL, 'device')").exec();

        JSONObject partial = new JSONObject(DataToJsonSerializer.buildPartialSync(home));
        JSONObject full = new JSONObject(DataToJsonSerializer.buildFullSync(home));

        JSONArray dirty = partial.getJSONArray("dirty_records");
        // The dirty rows are those changed or deleted since their last sync, plus the one never
        // synced; 'synced' is left out.
        assertEquals(3, dirty.length());
        assertEquals("changed", dirty.getJSONObject(0).getString("sherpa_key"));
        assertEquals("2027-02-02 09:00:00", dirty.getJSONObject(0).getString("pl_dt1"));
        // The changed row's empty pl_str1 is sent as JSON null.
        assertTrue(dirty.getJSONObject(0).isNull("pl_str1"));
        assertEquals("2027-02-02 09:30:00", dirty.getJSONObject(1).getString("delete_dt"));
        assertEquals("new", dirty.getJSONObject(2).getString("sherpa_key"));
        assertFalse(partial.has("record_timestamps"));
        // Only the full sync adds record_timestamps; its dirty list is identical to the partial
        // one.
        assertEquals(dirty.toString(), full.getJSONArray("dirty_records").toString());
        JSONArray synced = full.getJSONArray("record_timestamps");
        // There is one group because the three rows with a last sync share the same timestamp. The
        // never-synced row has none and is not listed.
        assertEquals(1, synced.length());
        assertEquals("2027-02-01 10:00:00", synced.getJSONObject(0).getString("timestamp"));
        assertEquals("[\"synced\",\"changed\",\"deleted\"]", synced.getJSONObject(0).getJSONArray("sherpa_keys").toString());
    }

    @Test
    public void aFailedReplyOrAFailingStatementLeavesTheRowsAsTheyWere() throws Exception {
        Host host = signedIn();
        // Empties user_data so that any row present after a sync came from the server.
        SQLiteQueryFactory.buildShowDataQuery(Host.app(), "DELETE FROM user_data").exec();
        LoginDataProvider credentials = new DataProviderFactory().newLoginDataProvider(Host.app());
        // A password other than the one used to sign in makes the server's reply fail, and nothing
        // is written.
        credentials.storePassword("00000");

        assertEquals(UserDataService.SYNC_FAILED, syncThrough(host, ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("0", rows("SELECT count(*) FROM user_data"));

        credentials.storePassword("75001");
        // The trigger aborts only the insert of the shortlist row. The count staying 0 shows that
        // no other row of that reply was kept either.
        SQLiteQueryFactory.buildShowDataQuery(Host.app(), "CREATE TRIGGER refused BEFORE INSERT ON user_data"
                + " WHEN NEW.sherpa_key = '" + SHORTLIST + "' BEGIN SELECT RAISE(ABORT, 'disk full'); END").exec();
        assertEquals(UserDataService.SYNC_FAILED, syncThrough(host, ConnectivityManager.CONNECTIVITY_ACTION));

        assertEquals("0", rows("SELECT count(*) FROM user_data"));
        SQLiteQueryFactory.buildShowDataQuery(Host.app(), "DROP TRIGGER refused").exec();
        // With the trigger dropped, the same reply applies and both server records arrive.
        assertEquals(UserDataService.SYNC_FINISHED, syncThrough(host, Intent.ACTION_BOOT_COMPLETED));
        assertEquals("2", rows("SELECT count(*) FROM user_data"));
    }

    private Host signedIn() throws Exception {
        server = Host.startServer();
        Host host = new Host();
        host.start();
        host.logIn("SE2027-0042", "75001");
        // Waits up to 10000 ms for the login to fetch both server records, so each test starts
        // from a synced device.
        assertTrue(host.runUntil(() -> "2".equals(rows("SELECT count(*) FROM user_data WHERE sherpa_key IN ('" + NOTE + "', '" + SHORTLIST + "')")), 10000));
        return host;
    }

    /**
     * Sends the system broadcast as if the last full sync were long ago (a full sync runs at most
     * once a minute); returns how the sync ended.
     */
    private static String syncThrough(Host host, String action) {
        // A last full sync time of 0 lies far enough back that the once-a-minute limit lets this
        // sync run.
        SherpaPreferences.setLastFullSynchronisationTime(Host.app(), 0L);
        // Records the end actions in the order they arrive; the first one is the result.
        List<String> ends = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ends.add(intent.getAction());
            }
        };
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(Host.app());
        // Registering one receiver for both actions means the outcome is recorded whichever way
        // the sync ends.
        manager.registerReceiver(receiver, new IntentFilter(UserDataService.SYNC_FINISHED));
        manager.registerReceiver(receiver, new IntentFilter(UserDataService.SYNC_FAILED));
        host.broadcast(new Intent(action));
        // If neither action arrives within 5000 ms the method returns null, which fails the
        // callers' equality checks.
        host.runUntil(() -> !ends.isEmpty(), 5000);
        // Unregistering stops this receiver from catching the end of a later sync in the same
        // test.
        manager.unregisterReceiver(receiver);
        return ends.isEmpty() ? null : ends.get(0);
    }

    private static String rows(String sql) {
        // execForString returns the query's single value, so callers compare counts and joined
        // keys as strings.
        return SQLiteQueryFactory.buildShowDataQuery(Host.app(), sql).execForString();
    }
}
