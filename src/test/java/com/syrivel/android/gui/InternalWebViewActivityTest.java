/*
 * Signs a visitor in, then broadcasts two smart-action intents whose action names carry a page URL
 * after the "/". It checks the screen each intent opens and the URL its web view last loaded. In
 * both cases the loaded URL is the given one with the visitor's confirmation number and zip code
 * added as query parameters, in that order.
 */
package com.syrivel.android.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The web page and chat screens open a show server page with the logged visitor's
 * credentials.
 */
@RunWith(RobolectricTestRunner.class)
public class InternalWebViewActivityTest {

    private static final String SERVICES = "http://127.0.0.1:18080/web/services.html";

    private final Host host = new Host();

    @Test
    public void theWebPageAndChatScreensLoadTheirPageWithTheVisitorsCredentials() throws Exception {
        Activity home = host.start();
        Host.signIn("visitor", "75001", "u1");

        Activity web = host.broadcast(NavigationIntentFactory.newSmartActionIntent("openurlwithauthentication/" + SERVICES, home));
        assertTrue(web instanceof InternalWebViewActivity);
        // "visitor" and "75001" are the first two arguments of signIn; the third, "u1", does not
        // appear in the loaded URL.
        assertEquals(SERVICES + "?confirmationNumber=visitor&zipCode=75001", shadowOf(Host.viewOf(web, WebView.class)).getLastLoadedUrl());

        Activity chat = host.broadcast(NavigationIntentFactory.newSmartActionIntent("openchat/http://127.0.0.1:18080/web/info.html", home));
        assertTrue(chat instanceof ChatWebViewActivity);
        assertEquals("http://127.0.0.1:18080/web/info.html?confirmationNumber=visitor&zipCode=75001",
                shadowOf(Host.viewOf(chat, WebView.class)).getLastLoadedUrl());
    }
}
