/*
 * A web view whose URL comes from the XML node's "src" attribute. When "auth" is true, URLUtil
 * composes the logged-in user's login and password into it, or empty values for a guest. An
 * injected "targetParameterValue" extra adds an "id" query parameter in onInjectionDone. Loading
 * starts only in addTo, so injection must finish before addTo for the id to be included. The Back
 * key walks web history, and bus pause and destroy events for the view's own group pause it or
 * take it off the bus.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalPauseEvent;
import com.syrivel.atouch.infrastructure.android.util.URLUtil;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.appdriver.injection.IntentExtrasReceiver;
import com.syrivel.infrastructure.android.appdriver.injection.annotations.InjectIntentExtraString;
import com.syrivel.infrastructure.android.view.utils.BaseWebView;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

public final class WebViewItem extends BaseWebView implements IntentExtrasReceiver {

    /**
     * Assembled in the constructor, possibly extended in onInjectionDone, and read only when
     * navigate runs.
     */
    private String url = "";

    @InjectIntentExtraString("targetParameterValue")
    private String mTargetParamValue;

    public WebViewItem(Context context, XMLNode node) {
        super(context);

        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Every link the page follows is loaded inside this same view; returning true stops the
        // system from handling it.
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                view.loadUrl(url);
                return true;
            }
        });
        String urlToLoad = node.getAttribute("src");
        boolean bAuth = node.getAttributeAsBoolean("auth");
        if (bAuth) {
            // get login & password to feed request
            if (LoginService.isUserLogged(context)) {
                String login = LoginService.getLoggedUserLogin(context);
                String pwd = LoginService.getLoggedUserPassword(context);
                urlToLoad = URLUtil.composeURL(urlToLoad, login, pwd);
            } else {
                // A guest still goes through composeURL, with empty login and password.
                urlToLoad = URLUtil.composeURL(urlToLoad, "", "");
            }
        }
        url = urlToLoad;
    }

    @Override
    public void onInjectionDone() {
        if (StringUtils.isNotNullAndNotEmpty(mTargetParamValue)) {
            // appendQueryParameter keeps any existing query parameters and encodes the value
            // before adding "id".
            Uri.Builder builder = Uri.parse(url).buildUpon();
            url = builder.appendQueryParameter("id", mTargetParamValue).toString();
        }
    }

    @Override
    public void addTo(final IViewGroup<View> parentView) {
        parentView.add(this);
        // The page loads only after the view is attached, so the progress dialog and the request
        // start once the view is in the hierarchy.
        navigate();
    }

    private void navigate() {
        this.createProgressDialog();
        loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if (keyCode == KeyEvent.KEYCODE_BACK && this.canGoBack()) {
            this.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void onLocalPauseEvent(OnLocalPauseEvent o) {
        // Only pauses when the event's group is the same object as this view's group.
        if(o.getViewGroup() == this.viewGroup){
            super.pause();
        }
    }

    @Subscribe
    public void onLocalDestroyEvent(OnLocalDestroyEvent event) {
        // The web view stops receiving bus events when its own group is destroyed.
        if (event.getViewGroup() == viewGroup) {
            // After this call the view ignores later pause events as well.
            BaseEventBus.unregister(this);
        }
    }

}
