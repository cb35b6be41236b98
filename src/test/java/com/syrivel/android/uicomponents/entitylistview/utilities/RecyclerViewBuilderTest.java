/*
 * Opens entity lists the way a user does, by page broadcast, side menu or tile, and checks their
 * rows and the detail pages the rows open. For the detail pages, the HTML last loaded into the
 * page's template web view is read. A list of a few hundred pixels is scrolled to show that rows
 * come 50 at a time. The last test checks how the SQL's tokens are replaced: the signed-in user, a
 * page parameter holding an apostrophe, and an unknown token. The unknown token comes from a page
 * the test writes itself, gzipped, where a content update puts it, and it ends in an error dialog
 * and an empty page.
 */
package com.syrivel.android.uicomponents.entitylistview.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.template.TemplateWebView;
import com.syrivel.stub.server.ShowServer;
import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

/**
 * Entity lists built from a page's data list: rows from its SQL, 50 at a time, a row opening
 * its detail page (exhibitors, products, deals, news, speakers, scanned contacts); the tokens of
 * the SQL.
 */
@RunWith(RobolectricTestRunner.class)
public class RecyclerViewBuilderTest {

    @Test
    public void theExhibitorListShowsTheSampleAndARowOpensThatExhibitorsDetailPage() {
        Host host = new Host();
        Activity home = host.start();

        // broadcast returns the activity the intent opened, which here is the exhibitor list.
        Activity list = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "exhibitors"));

        assertTrue(Host.visibleTexts(list).containsAll(Arrays.asList("Acme Robotics", "A12", "Hall A", "Blue River Foods", "B03")));
        RecyclerView rows = Host.viewOf(list, RecyclerView.class);
        // The third row is tapped, and its detail page must receive id 3, the row's own key.
        rows.getChildAt(2).findViewById(R.id.db_openDetailsView).performClick();
        host.run(1000);
        Activity detail = host.current();
        assertEquals("exhibitordetail", ATouchApplication.asAtouchApp(detail).getCurrentPageId());
        // The detail page is told which entity to show through the intent's target parameter and
        // data type.
        assertEquals("3", detail.getIntent().getStringExtra("targetParameterValue"));
        assertEquals("exhibitor", detail.getIntent().getStringExtra("DATA_TYPE_KEY"));
    }

    @Test
    public void theOtherListsOpenFromTheSideMenuAndARowOfEachOpensItsDetailWithItsFields() throws Exception {
        ShowServer server = Host.startServer();
        try {
            Host host = new Host();
            host.start();
            // the scanned contact is one of the user's records on the server
            Activity home = host.logIn("SE2027-0043", "75002");
            // Waits up to 5 s for the scanned contact to be stored; asserting the wait's result
            // makes a timeout fail here rather than at the contacts list.
            assertTrue(host.runUntil(() -> "1".equals(SQLiteQueryFactory.buildShowDataQuery(home,
                    "SELECT count(*) FROM user_data WHERE group_name = 'scan'").execForString()), 5000));
            // Each row gives the menu label, a row text, the expected detail page id and a piece
            // of text that the detail's HTML must contain.
            String[][] lists = {
                    {"Products", "CoBot X1", "productdetail", "<p>Shown by Acme Robotics</p>"},
                    {"Deals", "20% off Acme Tools kits", "dealdetail", "<p>Show price on every tool kit.</p>"},
                    {"News", "Robots on the floor", "articledetail", "<p>What to see in Hall A.</p>"},
                    {"Speakers", "Smith, John", "speakerdetail", "Head chef, Blue River Foods"},
                    {"My scanned contacts", "Marie Dubois", "userdatadetail", "<p>marie.dubois@blueriver.example</p>"}};
            for (String[] list : lists) {
                // tapMenuItem returns the opened list, and tap then opens the row showing the
                // given text.
                Activity detail = host.tap(host.tapMenuItem(list[0]), list[1]);
                assertEquals(list[2], ATouchApplication.asAtouchApp(detail).getCurrentPageId());
                // The detail is rendered as HTML loaded with a base URL, and the shadow web view
                // keeps the last such load.
                String html = shadowOf(Host.viewOf(detail, TemplateWebView.class)).getLastLoadDataWithBaseURL().data;
                assertTrue(html, html.contains(list[3]));
            }
        } finally {
            // Stopped in finally so the stub server's port is freed even if one list fails.
            server.stop();
        }
    }

    @Test
    public void theListShowsFiftyRowsThenTheNextPageOnceScrolledDown() {
        Host host = new Host();
        Activity list = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(host.start(), "exhibitors"));
        RecyclerView rows = Host.viewOf(list, RecyclerView.class);
        // The first page holds 50 rows even though the table has more.
        assertEquals(50, rows.getAdapter().getItemCount());

        // Scrolling down starts loading the next page; the run lets that load finish before
        // jumping further.
        rows.scrollBy(0, 500);
        host.run(1000);
        rows.scrollToPosition(60);
        host.run(500);

        // 50 rows plus the 11 left give 61, and position 60 holds the last sample exhibitor.
        assertEquals(61, rows.getAdapter().getItemCount());
        assertTrue(Host.visibleTexts(list).contains("Sample Exhibitor 60"));
    }

    @Test
    public void theUserAndThePageParameterReplaceTheirTokensAndAnUnknownTokenShowsItsErrorInsteadOfRows() throws Exception {
        Host host = new Host();
        Activity home = host.start();
        // The shortlist query uses the signed-in user's token, so a user must be signed in first.
        Host.signIn("visitor", "75001", "u1");
        // Shortlists exhibitor 2, which is the only row the shortlist page should then show.
        host.broadcast(NavigationIntentFactory.newSmartActionIntent("shortlistexhibitor/2", home));

        Activity mine = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "myshortlist"));
        assertEquals(1, Host.viewOf(mine, RecyclerView.class).getAdapter().getItemCount());
        assertTrue(Host.visibleTexts(mine).contains("Acme Tools"));

        // The search value is passed as a page parameter; its apostrophe must not break the SQL
        // once the token is replaced, and one row matches.
        Activity found = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "searchResultExhibitorsMenu", "search", "%Chef's%"));
        assertEquals(1, Host.viewOf(found, RecyclerView.class).getAdapter().getItemCount());
        assertTrue(Host.visibleTexts(found).contains("Chef's Table"));

        // The page is written after startup, and the broadcast below reads it from the release
        // folder; :category is a token the list doesn't know.
        writePage(home, "categorylist", "SELECT e.id, e.name FROM exhibitor e WHERE e.category_id = :category");
        Activity broken = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "categorylist"));
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        // An unknown token is reported in a dialog instead of running the query.
        assertEquals("Unsupported parameters in SQL query", shadowOf(error).getTitle().toString());
        assertTrue(error.isShowing());
        // No rows are built; the page shows its empty state instead.
        assertNull(Host.viewOf(broken, RecyclerView.class));
        assertTrue(Host.visibleTexts(broken).contains("No data"));
    }

    /**
     * A page of the show, as the content update writes it (gzipped) in the release folder.
     */
    private static void writePage(Activity context, String id, String sql) throws IOException {
        // The SQL is put into the XML as it is, with no escaping, so it must not contain markup
        // characters.
        String page = "<page id=\"" + id + "\"><title>" + id + "</title><items><item type=\"dataList\" dataType=\"exhibitor\" "
                + "targetRef=\"exhibitordetail\"><sql>" + sql + "</sql></item></items></page>";
        // try-with-resources closes the gzip stream, which writes its trailer; without it the file
        // would be cut short.
        try (OutputStream out = new GZIPOutputStream(new FileOutputStream(FileUtils.localizedReleaseFilePath(context, id + ".page")))) {
            out.write(page.getBytes(StandardCharsets.UTF_8));
        }
    }
}
