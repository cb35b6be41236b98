/*
 * Runs the app against one stub ShowServer that the class shares, started before the first test
 * and stopped after the last. Each test signs in a visitor, opens pages by id through broadcast
 * intents and reads the loaded URL from the web view's shadow. The first test also follows an app
 * link and closes the pages; the second makes the web view client report a refused connection.
 */
package com.syrivel.infrastructure.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebViewClient;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.stub.server.ShowServer;
import com.syrivel.testsupport.Host;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Web pages of a page: a web item loads its page from the show server, an internal web view
 * adds the logged visitor's credentials, passes the app's links to the app and tells when the
 * server cannot be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewItemTest {

    private static ShowServer server;
    private final Host host = new Host();

    @BeforeClass
    public static void startServer() throws Exception {
        // Static because JUnit runs @BeforeClass methods before any test instance exists.
        server = Host.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void webPagesLoadFromTheShowServerWithTheVisitorsCredentialsWhenAsked() throws Exception {
        Activity home = host.start();
        Host.signIn("visitor", "75001", "u1");

        Activity website = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "website"));
        WebViewItem item = Host.viewOf(website, WebViewItem.class);
        String url = shadowOf(item).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:18080/web/info.html", url);
        // Fetching the URL directly shows that the server itself serves the page the item loaded.
        assertTrue(IOUtils.toString(new URL(url), StandardCharsets.UTF_8).contains("Welcome to Sample Expo 2027"));

        Activity services = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "services"));
        InternalWebView page = Host.viewOf(services, InternalWebView.class);
        // The sign-in arguments become the query string: visitor as confirmationNumber and 75001
        // as zipCode, while u1 does not appear.
        assertEquals("http://127.0.0.1:18080/web/services.html?confirmationNumber=visitor&zipCode=75001", shadowOf(page).getLastLoadedUrl());
        // true means the web view does not load the app link itself; the app opens the page it
        // names instead.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "showguide://openPage/myshortlist"));
        host.run(1000);
        assertEquals("myshortlist", ATouchApplication.asAtouchApp(home).getCurrentPageId());

        // Closed, the pages' web views no longer hear the bus.
        host.back();
        host.back();
        host.back();
        // The check is by identity, so these two exact instances must be gone from the bus
        // subscribers.
        assertTrue(Host.busSubscribers().stream().noneMatch(o -> o == item || o == page));
    }

    @Test
    public void aPageTheServerDoesNotAnswerShowsTheNoConnectionMessage() throws Exception {
        Activity home = host.start();
        Host.signIn("visitor", "75001", "u1");
        Activity services = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "services"));
        InternalWebView page = Host.viewOf(services, InternalWebView.class);

        // The error callback is called directly, as the WebView would call it on a refused
        // connection, using the int error code form.
        shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED",
                shadowOf(page).getLastLoadedUrl());

        assertEquals(home.getString(R.string.no_internet_connection_try_again), ShadowToast.getTextOfLatestToast());
        // After the error, the page loads about:blank in place of the unreachable URL.
        assertEquals("about:blank", shadowOf(page).getLastLoadedUrl());
    }
}
