/*
 * Each test starts a ShowServer over a temporary folder and writes into it the files a content
 * update fetches: revision SQL scripts, images or the AppDriver archive. It then starts the app
 * and triggers the update. A manual update is the "Synchronize now" tap on the settings page,
 * which is opened with a smart-action broadcast, and its outcome is read from the toast it shows.
 * The update at start is awaited by polling the static ForceUpdate download state. Data checks
 * read the text of the exhibitors and settings pages, so they go through the app's own pages
 * rather than its database.
 */
package com.syrivel.android.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.common.util.HashUtil;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.smartaction.android.SmartActionBroadcastReceiver;
import com.syrivel.stub.server.ShowServer;
import com.syrivel.testsupport.Host;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The content update, run by hand from the settings screen and silently at start, against the
 * show server stand-in holding a test's revisions, images and assets.
 */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdateTest {

    /**
     * Gives each test fresh server folders, which JUnit deletes after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aManualSyncAppliesTheServersNewRevisionAndASecondOneLeavesTheData() throws Exception {
        // The server is started before the app, so the app can reach it from its first start.
        File data = folder.newFolder();
        ShowServer server = Host.startServer(data);
        try {
            Host host = new Host();
            Activity home = host.start();
            // The script is written after the app has started and is applied by the manual sync.
            // Its INSERT into revision is what the settings page later reports as revision 2.
            write(data, "revisions/en_US/2.sql", "UPDATE exhibitor SET name = 'Acme Automation' WHERE id = 1;\n"
                    + "INSERT INTO revision (revision_id) VALUES ('2');\n");
            Activity settings = open(host, home, "showsettings");

            assertEquals("The show has been updated.", sync(host, settings));
            assertTrue(Host.visibleTexts(open(host, home, "openPage/exhibitors")).contains("Acme Automation"));
            // The second sync finds nothing newer than revision 2, so it reports the show as up to
            // date and keeps the renamed exhibitor.
            assertEquals("The show is up to date.", sync(host, settings));
            assertTrue(Host.visibleTexts(open(host, home, "openPage/exhibitors")).contains("Acme Automation"));
            assertTrue(Host.visibleTexts(open(host, home, "showsettings")).toString().contains("Language pack revision 2"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFailedSyncKeepsTheDataAndAScriptThatKeepsTheRevisionIsNoUpdate() throws Exception {
        // No server runs at this point, so the first sync fails and the packaged exhibitor name
        // stays.
        Host host = new Host();
        Activity home = host.start();
        Activity settings = open(host, home, "showsettings");

        assertEquals("The update failed. Please try again later.", sync(host, settings));
        assertTrue(Host.visibleTexts(open(host, home, "openPage/exhibitors")).contains("Acme Robotics"));

        File data = folder.newFolder();
        // This script inserts no revision row, so the app stays at revision 1 and reports the sync
        // as up to date.
        write(data, "revisions/en_US/2.sql", "UPDATE exhibitor SET featured = 1 WHERE id = 2;\n");
        ShowServer server = Host.startServer(data);
        try {
            assertEquals("The show is up to date.", sync(host, settings));
            assertTrue(Host.visibleTexts(open(host, home, "showsettings")).toString().contains("Language pack revision 1"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void imagesAtStartKeepThePagesAndANewAppDriverArchiveReplacesTheHomePage() throws Exception {
        File data = folder.newFolder();
        // The image body is a few plain bytes; only its arrival at the released path is checked.
        write(data, "resources/d/4/e/5/entrance.png", "placeholder");
        ShowServer server = Host.startServer(data);
        try {
            Host host = new Host();
            Activity home = host.start();
            // The released file is located by the MD5 hash of the image name, which FileUtils
            // turns into a path.
            File marker = new File(FileUtils.getReleasedFilePath(home, HashUtil.hashMD5("entrance.png")));
            // the update at start runs on its own thread
            for (int step = 0; step < 300 && (!marker.exists() || ReflectionHelpers.getStaticField(
                    ForceUpdate.class, "downloadState") != DownloadState.IDLE); step++) {
                // This loop allows up to 300 steps of 100 ms, 30 s of clock in all. It waits until
                // the image exists and the download state is back to IDLE, so the sync below
                // starts only after the update at start has ended.
                host.run(100);
            }
            assertTrue(marker.exists());
            // The home page is still staged after the images arrive, so downloading images at
            // start left the page files in place.
            assertTrue(new File(FileUtils.localizedReleaseFilePath(home, "home.page")).isFile());

            // Writes the rewritten archive to the server path from which the update fetches the
            // AppDriver archive.
            writeArchiveWithNewHomePage(home, new File(data, "files/en_US/en_US.AppDriver.xml.tar"));
            assertEquals("The show has been updated.", sync(host, open(host, home, "showsettings")));
            // The download folder is empty after the update, so the update removed what it
            // downloaded.
            assertEquals(0, new File(FileUtils.getDownloadFolderPath(home)).list().length);

            // A fresh start shows "Explore" and not "Discover", so the archive's home page
            // replaced the staged one and survives a restart.
            Activity again = new Host().start();
            assertTrue(Host.visibleTexts(again).contains("Explore"));
            assertFalse(Host.visibleTexts(again).contains("Discover"));
        } finally {
            server.stop();
        }
    }

    private static Activity open(Host host, Activity from, String smartAction) {
        // Setting the class explicitly sends the smart action straight to
        // SmartActionBroadcastReceiver. broadcast returns the activity that the action opened.
        return host.broadcast(NavigationIntentFactory.newSmartActionIntent(smartAction, from)
                .setClass(from, SmartActionBroadcastReceiver.class));
    }

    /**
     * Taps "Synchronize now" and waits for the toast that tells the outcome.
     */
    private static String sync(Host host, Activity settings) {
        // The count is taken before the tap, so an earlier toast is not mistaken for this sync's
        // result.
        int shown = ShadowToast.shownToastCount();
        host.tap(settings, "Synchronize now");
        // Polls up to 600 steps of 100 ms, 60 s of clock. The assertion below fails if no toast
        // appeared, or if two appeared within the same step.
        for (int step = 0; step < 600 && ShadowToast.shownToastCount() == shown; step++) {
            host.run(100);
        }
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        return ShadowToast.getTextOfLatestToast();
    }

    private static void write(File data, String path, String content) throws IOException {
        File file = new File(data, path);
        // Creates the nested folders, such as revisions/en_US, before the file is written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The packaged AppDriver archive with the home page's "Discover" cell renamed "Explore".
     */
    private static void writeArchiveWithNewHomePage(Activity context, File archive) throws IOException {
        archive.getParentFile().mkdirs();
        // Reads the archive packaged in the app's assets and writes an edited copy to the given
        // file.
        try (TarArchiveInputStream in = new TarArchiveInputStream(context.getAssets().open("en_US.AppDriver.xml.tar"));
             TarArchiveOutputStream out = new TarArchiveOutputStream(new FileOutputStream(archive))) {
            TarArchiveEntry entry;
            while ((entry = in.getNextTarEntry()) != null) {
                // Each entry's body is read in full before the next getNextTarEntry, because the
                // tar stream exposes one entry at a time.
                byte[] content = readAll(in);
                if (entry.getName().equals("home.page")) {
                    // home.page is stored gzipped inside the tar, so it is unzipped, edited as
                    // text and zipped again.
                    String page = new String(readAll(new GZIPInputStream(new ByteArrayInputStream(content))), StandardCharsets.UTF_8);
                    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                    // The gzip stream is closed before toByteArray so that its trailer is written
                    // into the bytes.
                    try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                        gzip.write(page.replace("title=\"Discover\"", "title=\"Explore\"").getBytes(StandardCharsets.UTF_8));
                    }
                    content = zipped.toByteArray();
                }
                // A new entry is built from the name alone and given the new size, because the
                // edited page's length differs from the original entry's size.
                TarArchiveEntry copy = new TarArchiveEntry(entry.getName());
                copy.setSize(content.length);
                out.putArchiveEntry(copy);
                out.write(content);
                out.closeArchiveEntry();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        // The loop stops at the first read that returns 0 or -1; on a tar entry stream, -1 marks
        // the end of the current entry.
        while ((read = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, read);
        }
        return bytes.toByteArray();
    }
}
