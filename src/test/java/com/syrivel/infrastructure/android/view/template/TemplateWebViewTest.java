/*
 * Opens detail pages with navigation broadcasts and inspects, through Robolectric's shadow, what
 * the TemplateWebView loaded: the last loadDataWithBaseURL call and the WebViewClient it
 * installed. The tests cover the filled template and its base URL, and how the client serves asset
 * requests. They also compare XSL and HTML templates and follow a link that
 * shouldOverrideUrlLoading turns into navigation to another page with a parameter.
 */
package com.syrivel.infrastructure.android.view.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebViewClient;

import com.syrivel.android.R;
import com.syrivel.android.login.authentication.AuthenticationActivity;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.testsupport.Host;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/**
 * A detail page is its template applied to its contents.xml data, with the template's
 * web resources; its links open their targets. XSL and HTML templates.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateWebViewTest {

    @Test
    public void theExhibitorDetailIsItsTemplateFilledWithTheExhibitorAndServesOnlyTheShowsWebResources() throws Exception {
        Host host = new Host();
        Activity detail = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(host.start(), "exhibitordetail", "1"));

        TemplateWebView page = Host.viewOf(detail, TemplateWebView.class);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertEquals("file:///android_asset/", shadowOf(page).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(html.contains("<h1>Acme Robotics</h1>"));
        assertTrue(html.contains("Booth A12, Hall A"));
        assertTrue(html.contains("<b>CoBot X1</b>"));
        assertTrue(html.contains("href=\"file:///android_asset/css/template.css\""));
        WebViewClient client = shadowOf(page).getWebViewClient();
        // shouldInterceptRequest answers an asset URL from the show's web resources, so the
        // stylesheet comes back with its contents.
        String css = IOUtils.toString(client.shouldInterceptRequest(page, "file:///android_asset/css/template.css").getData(), StandardCharsets.UTF_8);
        assertTrue(css.contains("font-family"));
        // A path that climbs out of the asset folder with .. is not served: the client returns
        // null, which leaves the request to the web view's own loading.
        assertNull(client.shouldInterceptRequest(page, "file:///android_asset/../en_US/home.page"));
    }

    @Test
    public void anXslTemplateIsTransformedAndAnHtmlTemplateGoesIntoTheHtmlLayout() {
        Host host = new Host();
        // Exhibitor 2's detail uses an XSL template, so the loaded data must be the transformed
        // output with no xsl: markup left in it.
        Activity detail = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(host.start(), "exhibitordetail", "2"));
        String xslPage = shadowOf(Host.viewOf(detail, TemplateWebView.class)).getLastLoadDataWithBaseURL().data;

        // With no user signed in, adding a favourite opens the login activity, whose page comes
        // from an HTML template.
        detail.findViewById(R.id.add_to_favorite_button).performClick();
        host.run(1000);

        Activity login = host.current();
        assertTrue(login instanceof AuthenticationActivity);
        String htmlPage = shadowOf(Host.viewOf(login, TemplateWebView.class)).getLastLoadDataWithBaseURL().data;
        assertTrue(xslPage.contains("<h1>Acme Tools</h1>"));
        assertFalse(xslPage.contains("xsl:"));
        assertTrue(htmlPage.startsWith("<!DOCTYPE html>"));
        assertTrue(htmlPage.contains("<form action=\"login://\">"));
        // The HTML template is placed into the HTML layout at its {templateContent} marker, so the
        // marker must be gone and the page must begin with the layout's doctype.
        assertFalse(htmlPage.contains("{templateContent}"));
    }

    @Test
    public void aLinkOfTheDetailOpensItsTargetPageWithItsParameter() {
        Host host = new Host();
        Activity detail = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(host.start(), "exhibitordetail", "1"));
        TemplateWebView page = Host.viewOf(detail, TemplateWebView.class);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("href=\"categoryexhibitors:1\""));

        // Returning true means the client handled the link itself, by navigating, instead of
        // letting the web view load it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "categoryexhibitors:1"));
        host.run(1000);

        Activity category = host.current();
        assertEquals("categoryexhibitors", ATouchApplication.asAtouchApp(category).getCurrentPageId());
        // Category 1 lists one exhibitor and not the other, which shows the parameter reached the
        // page.
        assertTrue(Host.visibleTexts(category).contains("Acme Tools"));
        assertFalse(Host.visibleTexts(category).contains("Blue River Foods"));
    }
}
