/*
 * Provides a WebView set up for app pages: JavaScript and DOM storage on, a hardware layer from
 * KitKat, content debugging when the app is debuggable, and a progress bar over the top of the
 * content. Client setters are routed through delegators that collect clients, and the constructor
 * adds a built-in client first that hides the bar and runs the JavaScript logger on page finish.
 * addTo wraps the view and bar in a RelativeLayout and creates the visibility delegate that jsLog
 * needs. pause drops the delegate, so log toasts can only appear between addTo and pause.
 */
package com.syrivel.infrastructure.android.view.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

public class BaseWebView extends WebView
        implements IView<View>, JavaScriptLogger.IJavaScriptLogger, FileChooserWebChromeClient.ICanDestroyOnStopEvent {
    protected ProgressBar progressBar;
    protected ViewGroup viewGroup;
    /**
     * The framework holds only these delegators; each setter call adds the new client to them.
     */
    private final WebViewClientDelegator viewDelegator = new WebViewClientDelegator();
    private final WebChromeClientDelegator chromeDelegator = new WebChromeClientDelegator();
    private VisibilityCheckDelegate visibilityCheckDelegate;
    /**
     * Starts true; callers change it through ICanDestroyOnStopEvent, and the file chooser client
     * sets it false while a chooser is open.
     */
    private boolean canDestroy = true;
    /**
     * Set by destroy and read through destroyed(), so callers can tell whether this view was
     * already torn down.
     */
    private boolean wasDestroyed = false;

    public BaseWebView(Context context) {
        this(context, null);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Hardware layering from KitKat on, software rendering on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        } else {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        // This goes through the overridden setter, so the default client becomes the first client
        // in viewDelegator.
        setWebViewClient(buildDefaultWebViewClient());
        debugWebViewInChrome(context);

        JavaScriptLogger.addLoggerToWebView(this, this);

        setupProgressBar();
    }

    private void debugWebViewInChrome(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A non-zero result of the mask means the app was built debuggable.
            if ((0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
                setWebContentsDebuggingEnabled(true);
            }
        }
    }

    @Override
    public void destroy() {
        // The flag is set before super.destroy so destroyed() reports true as soon as teardown
        // starts.
        wasDestroyed = true;
        super.destroy();
    }

    public boolean destroyed() {
        return wasDestroyed;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        viewDelegator.addClient(client);
        super.setWebViewClient(viewDelegator);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Every call adds a fresh progress-bar client, and then the given one.
        chromeDelegator.addClient(newWebChromeClientProgress());
        chromeDelegator.addClient(client);
        super.setWebChromeClient(chromeDelegator);
    }

    /**
     * With the delegate gone, jsLog returns early until addTo creates a new one.
     */
    public void pause() {
        if (visibilityCheckDelegate != null) {
            visibilityCheckDelegate.destroy();
            visibilityCheckDelegate = null;
        }
    }

    @Override
    public void addTo(IViewGroup<View> parentView) {
        RelativeLayout layout = new RelativeLayout(getContext());

        // LinearLayout params on the wrapper suggest the parent group is a LinearLayout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        layout.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams paramsProgress = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        paramsProgress.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

        RelativeLayout.LayoutParams paramsWeb = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        // Both children align to the top. The bar is added after the web view, so it is drawn over
        // the page's top edge.
        paramsWeb.addRule(RelativeLayout.ALIGN_PARENT_TOP , RelativeLayout.TRUE);

        layout.addView(this, paramsWeb);
        layout.addView(progressBar, paramsProgress);
        parentView.add(layout);

        // The delegate is created only once the view is placed in a layout.
        visibilityCheckDelegate = new VisibilityCheckDelegate(this);
    }

    @Override
    public void apply(IViewBehavior<View> strategy, XMLNode node) {
        // do nothing
    }

    @Override
    public void register(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        // Registration lets this view receive events posted on BaseEventBus.
        BaseEventBus.register(this);
    }

    @Override
    public void jsLog(String url, String value) {
        // Messages logged before addTo or after pause are dropped.
        if (visibilityCheckDelegate == null) {
            return;
        }
        visibilityCheckDelegate.runWhenVisible(
                new DisplayToasterRunnable(getContext(), JavaScriptLogger.formatJSLogMessage(url, value))
        );
    }

    @Override
    public void canDestroy(boolean canDestroy) {
        this.canDestroy = canDestroy;
    }

    public boolean canDestroy() {
        return canDestroy;
    }

    /**
     * Despite the name, this only shows the inline progress bar created in setupProgressBar.
     */
    public void createProgressDialog() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void deleteProgressDialog() {
        progressBar.setVisibility(View.GONE);
    }

    public void clearContent() {
        // Before JELLY_BEAN_MR2 clearView is used. Later versions disable JavaScript and load a
        // blank page, and JavaScript stays off until settings turn it on again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            clearView();
        } else {
            getSettings().setJavaScriptEnabled(false);
            loadUrl("about:blank");
        }
    }

    private WebViewClient buildDefaultWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The bar is hidden first, then the logger script is run for the finished URL.
                deleteProgressDialog();
                JavaScriptLogger.runJSLogger(view, url);
            }
        };
    }

    private WebChromeClient newWebChromeClientProgress() {
        return new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // WebView reports progress from 0 to 100, which the bar shows directly.
                progressBar.setProgress(progress);
            }
        };
    }

    private void setupProgressBar() {
        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so its layout params come from addTo.
        progressBar = (ProgressBar) vi.inflate(R.layout.web_view_progress_bar, null);
    }
}
