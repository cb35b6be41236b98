/*
 * Checks the file chooser of the services page's web view for an image file input. The test calls
 * the WebChromeClient's onShowFileChooser as a web view would, then grants the permissions it asks
 * for. It then answers the chooser intent the app started. A camera app is registered with the
 * package manager first, so the chooser has a capture activity to offer beside picking a file.
 */
package com.syrivel.infrastructure.android.view.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.InternalWebView;
import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/**
 * A file input of a web page lets the visitor pick a file or take a photo; the page gets what
 * was chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class FileChooserWebChromeClientTest {

    @Test
    public void thePageGetsThePhotoTheVisitorTakesWithTheCamera() throws Exception {
        Host host = new Host();
        Activity home = host.start();
        Host.signIn("visitor", "75001", "u1");
        installCamera();
        WebView page = Host.viewOf(host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "services")), InternalWebView.class);
        // A one-slot holder for the result, since the anonymous callback can only write through an
        // effectively final variable.
        final Uri[][] chosen = new Uri[1][];

        shadowOf(page).getWebChromeClient().onShowFileChooser(page, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
            }
        }, new ImageInput());
        host.run(500);
        // Grants the permissions requested during the run above, before the started intents are
        // read.
        host.allowRequestedPermissions();

        List<Intent> asked = host.outsideRequests();
        // The last intent the app started is the chooser: it wraps a get-content intent and lists
        // the camera intent as its first initial intent.
        Intent chooser = asked.get(asked.size() - 1);
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        // The file the camera is told to write the photo to, through EXTRA_OUTPUT.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The answer carries no data intent, so the URI the page receives has to be the photo file
        // the app named itself.
        host.answer(chooser, Activity.RESULT_OK, null);

        assertEquals(1, chosen[0].length);
        assertEquals(photo.getPath(), chosen[0][0].getPath());
    }

    /**
     * The device's camera app, which answers the image capture intent.
     */
    private static void installCamera() {
        // A ResolveInfo with an activity's package and class name is enough for the shadow package
        // manager to resolve the image capture intent.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /**
     * What the web view passes for {@code <input type="file" accept="image/*">}.
     */
    private static final class ImageInput extends WebChromeClient.FileChooserParams {
        @Override
        public int getMode() {
            // Single-file mode, so the page is expected to get exactly one URI back.
            return MODE_OPEN;
        }

        @Override
        public String[] getAcceptTypes() {
            return new String[] {"image/*"};
        }

        @Override
        public boolean isCaptureEnabled() {
            return false;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public String getFilenameHint() {
            return null;
        }

        @Override
        public Intent createIntent() {
            return null;
        }
    }
}
