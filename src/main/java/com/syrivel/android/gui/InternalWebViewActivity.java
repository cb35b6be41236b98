/*
 * Shows a web page inside the app once the user is logged in. onCreate starts a login through
 * LoginDSL. On success, initViews builds the layout, action bar and web view on the UI thread,
 * loads the URL from the "targetParameterValue" extra with the user's login and password added,
 * and records a page-open statistic; on failure the activity finishes. Links using the app's own
 * scheme are broadcast to UrlReceiver instead of being loaded, page titles replace the action bar
 * title, load errors close the activity with a toast, and Back walks the web history before
 * leaving.
 */
package com.syrivel.android.gui;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.activity.AbstractFragmentActivity;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.broadcastreceiver.UrlReceiver;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.utils.BaseWebView;
import com.syrivel.infrastructure.android.view.utils.FileChooserWebChromeClient;

@Deprecated
public class InternalWebViewActivity extends AbstractFragmentActivity {

    /**
     * Stays null until initViews runs after a successful login, which is why onKeyDown checks it
     * before use.
     */
    private BaseWebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are built once the user is logged in (at once when already logged).
        verifyUserState();
    }

    /**
     * Protected so that subclasses can rebuild the views. A URL that android.webkit.URLUtil
     * rejects never reaches the web view; the activity closes with a toast instead.
     */
    protected void initViews() {
        String destinationURL = getIntent().getStringExtra("targetParameterValue");
        setContentView(R.layout.activ_contact);
        loadActionBar();
        webView = (BaseWebView) findViewById(R.id.activ_contact_webview);
        webView.setWebViewClient(buildWebViewClient());
        webView.setWebChromeClient(buildWebChromeClient());

        if (URLUtil.isValidUrl(destinationURL)) {
            load(destinationURL);
        } else {
            closeActivityAndDisplayMessage(R.string.not_available_for_this_show);
        }
    }

    private void loadActionBar() {
        ActionBar mActionBar = getActionBar();
        if (mActionBar != null) {
            mActionBar.setTitle(R.string.activ_contact_title);
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setIcon(R.drawable.home_ta);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The user's login and password are composed into the URL on every load. The fully qualified
     * URLUtil is needed because android.webkit.URLUtil is already imported under the same simple
     * name. The statistic is sent after each load starts.
     */
    private void load(String url) {
        webView.createProgressDialog();
        String login = LoginService.getLoggedUserLogin(this);
        String pwd = LoginService.getLoggedUserPassword(this);
        url = com.syrivel.atouch.infrastructure.android.util.URLUtil.composeURL(url, login, pwd);
        webView.loadUrl(url);
        sendStats();
    }

    @Override
    public void finish() {
        super.finish();
    }

    private WebViewClient buildWebViewClient() {
        return new WebViewClient() {

            // Returning true for URLs that start with the app's scheme stops the WebView from
            // loading them, since they are handed to UrlReceiver as a broadcast. Any other URL
            // returns false, so the WebView loads it itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isSherpaSchemeURL = false;
                if (url.startsWith(view.getContext().getString(R.string.scheme_name))) {
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url), view.getContext(), UrlReceiver.class);
                    view.getContext().sendBroadcast(sendIntent);
                    isSherpaSchemeURL = true;
                }
                return isSherpaSchemeURL;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String pageTitle = view.getTitle();
                // Skips empty titles so the initial title from loadActionBar is kept, and checks
                // for null because getActionBar can return null.
                if (StringUtils.isNotNullAndNotEmpty(pageTitle) && getActionBar() != null) {
                    getActionBar().setTitle(pageTitle);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Host lookup, connect and timeout errors are logged and show a connectivity
                // message; every other error code shows a technical error message. Both paths
                // finish the activity, so any load error ends the page.
                switch (errorCode) {
                    case WebViewClient.ERROR_HOST_LOOKUP:
                    case WebViewClient.ERROR_CONNECT:
                    case WebViewClient.ERROR_TIMEOUT:
                        Logger.getLogger().w(InternalWebViewActivity.class,
                                "Unable to load page " + failingUrl + "(error code: " + errorCode + "):" + description);
                        closeActivityAndDisplayMessage(R.string.no_internet_connection_try_again);
                        break;
                    default:
                        closeActivityAndDisplayMessage(R.string.message_technical_eror);
                        break;
                }
            }
        };
    }

    private WebChromeClient buildWebChromeClient() {
        return new FileChooserWebChromeClient(this, null);
    }

    /**
     * Protected so subclasses can run the login check again, for example when a new intent
     * arrives. Both callbacks go through runOnUiThread so that views are built and the activity is
     * finished on the UI thread, whatever thread the listener is called on.
     */
    protected void verifyUserState() {
        LoginDSL.login(this, new LoginListener() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initViews();
                    }
                });
            }

            @Override
            public void onError() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        });
    }

    private void closeActivityAndDisplayMessage(int messageId) {
        Toast.makeText(this, getString(messageId), Toast.LENGTH_LONG).show();
        finish();
    }

    private void sendStats() {
        // Reads the raw extra again, so the statistic records the URL without the appended
        // credentials.
        String option = getIntent().getStringExtra("targetParameterValue");

        StatisticSender.sendFromCurrentPage(this, EventStatType.OPEN_PAGE, "ActivContact", option);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back navigates the web history while there is one; otherwise, or before the views exist,
        // default handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
