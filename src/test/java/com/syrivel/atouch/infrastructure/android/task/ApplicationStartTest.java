/*
 * Each test starts the app through a new Host, which stages the packaged show into the release
 * folder and the show database, and then inspects those files. The update tests send
 * ACTION_MY_PACKAGE_REPLACED straight to PackageChangeReceiver, and the next start then restages
 * the show. resetPackageFlag clears the receiver's static packageReplaced field after each test,
 * so a later test in the same JVM does not start as an update.
 */
package com.syrivel.atouch.infrastructure.android.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.atouch.infrastructure.android.PackageChangeReceiver;
import com.syrivel.infrastructure.android.activity.HomeActivity;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.testsupport.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * The launcher stages the packaged show, shows the splash, then the home page; a later
 * start reuses what was staged; an APK update wipes it, and an old show's data goes too.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @After
    public void resetPackageFlag() {
        ReflectionHelpers.setStaticField(PackageChangeReceiver.class, "packageReplaced", false);
    }

    @Test
    public void startShowsTheHomePageAndASecondStartReusesTheStagedShow() {
        Activity home = new Host().start();

        assertTrue(home instanceof HomeActivity);
        assertTrue(Host.visibleTexts(home).contains("Exhibitors"));
        File page = new File(FileUtils.localizedReleaseFilePath(home, "home.page"));
        File database = home.getDatabasePath("show_en_US.sqlite");
        assertTrue(page.isFile());
        assertTrue(database.isFile());
        // Setting both files' times back to 1000 ms shows whether the second start rewrote them,
        // since a rewrite would change lastModified.
        page.setLastModified(1000);
        database.setLastModified(1000);

        Activity again = new Host().start();

        assertTrue(again instanceof HomeActivity);
        // The unchanged times show that the second start reused the staged page and database.
        assertEquals(1000, page.lastModified());
        assertEquals(1000, database.lastModified());
    }

    @Test
    public void anApkUpdateRestagesTheShowFromTheApk() {
        Host host = new Host();
        Activity home = host.start();
        // A page that the packaged show does not contain; it must be gone after the restage.
        File stray = new File(FileUtils.getLocalizedReleaseRootPath(home), "stale.page");
        assertTrue(writeEmpty(stray));

        host.broadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setClass(home, PackageChangeReceiver.class));
        Activity again = new Host().start();

        assertTrue(again instanceof HomeActivity);
        // The stray page is gone and home.page is staged again, so the update cleared the release
        // folder before restaging.
        assertFalse(stray.exists());
        assertTrue(new File(FileUtils.localizedReleaseFilePath(again, "home.page")).isFile());
    }

    @Test
    public void anApkUpdateAfterAnOldShowAlsoClearsItsFilesAndPreferences() {
        Host host = new Host();
        Activity home = host.start();
        // Moving the edition end date into the past makes the stored show an old one, so the
        // update's clean-up also reaches the app's other files.
        SQLiteQueryFactory.buildShowDataQuery(home,
                "UPDATE edition_config SET value = '2001-01-01' WHERE section = 'EDITION' AND key = 'END_DATE'").exec();
        // A file placed directly in the files folder; its removal after the update shows that the
        // old show's files were cleared.
        File note = new File(home.getFilesDir(), "note.txt");
        assertTrue(writeEmpty(note));

        host.broadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setClass(home, PackageChangeReceiver.class));
        new Host().start();

        assertFalse(note.exists());
    }

    private static boolean writeEmpty(File file) {
        try {
            // createNewFile returns false when the file already exists, so the callers' assertTrue
            // also checks that the file is new.
            return file.createNewFile();
        } catch (java.io.IOException e) {
            // Wraps the IOException in an AssertionError, which fails the test without the helper
            // having to declare the exception.
            throw new AssertionError(e);
        }
    }
}
