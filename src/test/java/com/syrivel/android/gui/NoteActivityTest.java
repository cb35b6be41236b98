/*
 * Runs against a stub show server that is started before the test and stopped after it. The test
 * logs a visitor in, opens exhibitor 2's page and uses its note button to write and save a note,
 * reopen it, force a sync, then delete the note after confirming. Each step is checked where its
 * effect should land: the reopened note's text, the server's user records, the show database's
 * user_data table and the statistics database's stat_event table.
 */
package com.syrivel.android.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.syrivel.android.R;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.stub.server.ShowServer;
import com.syrivel.testsupport.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A note written from the note button of an exhibitor's page is there when it is opened again,
 * reaches the server on the next sync, and is gone once deleted; ADD_NOTE and REMOVE_NOTE are
 * counted.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteActivityTest {

    private ShowServer server;

    @Before
    public void startServer() throws Exception {
        server = Host.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aNoteIsKeptSyncedAndDeleted() {
        Host host = new Host();
        Activity home = host.start();
        host.logIn("SE2027-0042", "75001");
        Activity exhibitor = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "exhibitordetail", "2"));

        Activity note = openNote(host, exhibitor);
        ((EditText) note.findViewById(R.id.note)).setText("Meet Bob at 3 pm");
        shadowOf(note).clickMenuItem(R.id.action_note_save);
        host.run(1000);

        assertTrue(host.current() == exhibitor);
        assertTrue(Host.visibleTexts(openNote(host, exhibitor)).contains("Meet Bob at 3 pm"));
        host.back();

        // Zeroing the last full synchronisation time and broadcasting a connectivity change are
        // what the test relies on to start a sync. The server is then polled for up to 5000 ms
        // until a record with the note text in pl_str1 and target_id "2" appears.
        SherpaPreferences.setLastFullSynchronisationTime(home, 0L);
        host.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(host.runUntil(() -> server.getUserRecords("SE2027-0042").values().stream()
                .anyMatch(record -> "Meet Bob at 3 pm".equals(record.get("pl_str1")) && "2".equals(record.get("target_id"))), 5000));

        note = openNote(host, exhibitor);
        shadowOf(note).clickMenuItem(R.id.action_note_delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(1000);

        // The reopened note must be empty, and no user_data row for target 2 may remain with a
        // null delete_dt; a row marked deleted still satisfies the count.
        assertEquals("", ((EditText) openNote(host, exhibitor).findViewById(R.id.note)).getText().toString());
        assertEquals("0", SQLiteQueryFactory.buildShowDataQuery(home,
                "SELECT count(*) FROM user_data WHERE target_id = 2 AND delete_dt IS NULL").execForString());
        SQLiteDatabase statistics = SQLiteDatabase.openDatabase(home.getDatabasePath("statistics.db.sqlite").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        // group_concat joins the action and first parameter of each matching event with commas, so
        // one add and one remove for exhibitor 2 read "addNote 2,removeNote 2" in the row order
        // SQLite returns.
        assertEquals("addNote 2,removeNote 2", DatabaseUtils.stringForQuery(statistics,
                "SELECT group_concat(action || ' ' || parameter_1) FROM stat_event"
                        + " WHERE action IN ('addNote', 'removeNote')", null));
    }

    /**
     * Used for every visit to the note, including the one after deletion; it clicks the note
     * button, waits, and fails unless a NoteActivity is now in front.
     */
    private static Activity openNote(Host host, Activity exhibitor) {
        exhibitor.findViewById(R.id.note_button).performClick();
        host.run(1000);
        assertTrue(host.current() instanceof NoteActivity);
        return host.current();
    }
}
