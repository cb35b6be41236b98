/*
 * Opens the exhibitor detail template page and lets its load finish, then acts as the page's
 * script would. Each call sends a JSON message to the bridge's JavaScript interface and parses the
 * answer the bridge evaluated back into the page. One test reads the configuration answer. The
 * other checks the error code and message for an unknown handler, for calls made while signed out,
 * and for a delete with an empty query once signed in.
 */
package com.syrivel.android.core.service.template;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.template.TemplateWebView;
import com.syrivel.testsupport.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The JavaScript bridge of a template page, as the page's script calls it
 * (WebViewJavascriptBridge.callHandler): its answers and its error answers.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewJavascriptBridgeTest {

    private final Host host = new Host();

    @Test
    public void theBridgeGivesThePageItsConfiguration() throws Exception {
        WebView page = openedTemplatePage();

        JSONObject configuration = (JSONObject) call(page, "getConfiguration", null);

        assertEquals("exhibitordetail", configuration.getString("templateName"));
        assertEquals("1", configuration.getString("pageParameter"));
        assertEquals(page.getContext().getString(R.string.show_code), configuration.getString("showCode"));
    }

    @Test
    public void callsThatCannotBeServedAreAnsweredWithTheirError() throws Exception {
        WebView page = openedTemplatePage();

        assertError("INTERNAL_ERROR", "No handler named getExhibitor", call(page, "getExhibitor", null));
        assertError("USER_ERROR", page.getContext().getString(R.string.login_required), call(page, "findUserData", "{}"));
        assertError("USER_ERROR", "User ID not found", call(page, "getUser", null));
        // Signing in only after the first three calls keeps findUserData and getUser signed out.
        // From here the missing user can no longer be the cause, so the "{}" query is what
        // deleteUserData rejects.
        Host.signIn("visitor", "75001", "u1");
        assertError("INTERNAL_ERROR", "Query object can not be null or empty", call(page, "deleteUserData", "{}"));
    }

    private WebView openedTemplatePage() {
        Activity detail = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(host.start(), "exhibitordetail", "1"));
        WebView page = Host.viewOf(detail, TemplateWebView.class);
        // Calls the page client's onPageFinished directly, as a finished load would, and
        // host.run(200) then gives the work this starts time to run.
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/");
        host.run(200);
        return page;
    }

    /**
     * What the page's script does: a message to the bridge's JavaScript interface, then the
     * answer the bridge sends back into the page.
     */
    private Object call(WebView page, String handler, String data) throws Exception {
        Object endPoint = shadowOf(page).getJavascriptInterface("_WebViewJavascriptBridge");
        // The callbackId is "cb_" plus the handler name, which lets the answer be matched to its
        // call; data stays null when no argument is given, as for getConfiguration.
        JSONObject message = new JSONObject().put("handlerName", handler).put("callbackId", "cb_" + handler).put("data", data);
        endPoint.getClass().getMethod("handleMessageFromJs", String.class).invoke(endPoint, message.toString());
        host.run(200);
        String script = shadowOf(page).getLastEvaluatedJavascript();
        // The evaluated script wraps the answer JSON in a call, and the text between its first "("
        // and last ")" is parsed as the answer; for example, "f({\"a\":1})" yields {"a":1}.
        JSONObject answer = new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
        assertEquals("cb_" + handler, answer.getString("responseId"));
        return answer.get("responseData");
    }

    private static void assertError(String code, String message, Object answer) throws Exception {
        JSONObject error = ((JSONObject) answer).getJSONObject("error");
        assertEquals(code, error.getString("code"));
        assertEquals(message, error.getString("message"));
    }
}
