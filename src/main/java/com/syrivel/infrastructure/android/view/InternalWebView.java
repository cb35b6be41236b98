/*
 * Shows a configured web page inside the app, optionally with the logged-in user's login and
 * password composed into the address. It loads the page when its view group becomes visible to the
 * user. initViews loads only when the resolved address differs from the last one loaded. Links
 * using the app's own scheme are broadcast to a receiver instead of being opened, and load errors
 * close the progress dialog and show a toast. Pause and destroy events for the same group pause
 * the view and unregister it from the bus.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalVisibilityChangedEvent;
import com.syrivel.infrastructure.android.broadcastreceiver.UrlReceiver;
import com.syrivel.infrastructure.android.appdriver.injection.IntentExtrasReceiver;
import com.syrivel.infrastructure.android.view.utils.BaseWebView;
import com.syrivel.infrastructure.android.view.utils.FileChooserWebChromeClient;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

public final class InternalWebView extends BaseWebView implements IntentExtrasReceiver {

	/**
	 * Address as configured, before any credentials are composed in.
	 */
	private String urlOriginal;
	/**
	 * Last address passed to load; it is null at first, and equalsIgnoreCase(null) is false, so
	 * the first visible event always loads.
	 */
	private String urlLoaded;

	private Boolean appendAuthToUrl;

	public InternalWebView(Context context, XMLNode node) {
		// auth is on only for the text true in any letter case.
		this(context, node.getAttribute("src"), node.getAttribute("auth").equalsIgnoreCase("true"));
	}

	public InternalWebView(Context context, String url, Boolean appendAuthToUrl) {
		super(context);
		
		urlOriginal = url;
		this.appendAuthToUrl = appendAuthToUrl;
		setWebViewClient(buildWebViewClient());
		setWebChromeClient(buildWebChromeClient());

	}
	
	// Regular application process ---------------------------------------------

	protected void initViews() {
		String urlToLoad = resolveUrl();

		boolean urlHasChanged = !urlToLoad.equalsIgnoreCase(urlLoaded);

		if (urlHasChanged) {
			if (URLUtil.isValidUrl(urlToLoad)) {
				load(urlToLoad);
			} else {
				// urlLoaded is not updated here, so every later visibility event checks the
				// address again and shows the message again.
				displayErrorMessage(R.string.not_available_for_this_show);
			}
		}
	}

	private String resolveUrl() {
		String resolvedUrl;

		if (appendAuthToUrl) {
			String login = LoginService.getLoggedUserLogin(getContext());
			String pwd = LoginService.getLoggedUserPassword(getContext());
			
			resolvedUrl = com.syrivel.atouch.infrastructure.android.util.URLUtil.composeURL(urlOriginal, login, pwd);
		} else {
			resolvedUrl = urlOriginal;
		}
		return resolvedUrl;
	}

	private void load(String url) {
		// This is set even when the view is already destroyed, so the same address is not tried
		// again.
		urlLoaded = url; // prevent multiple calls
		
		if (!destroyed()) {
			loadUrl(url);
			createProgressDialog();
		}
	}

	private void displayErrorMessage(int messageResId) {
		Toast toast = Toast.makeText(getContext(), getContext().getString(messageResId), Toast.LENGTH_LONG);
		toast.show();
		clearContent();
	}
	
	// IntentExtrasReceiver ----------------------------------------------------
	
	@Override
	public void onInjectionDone() {}

	// Event Bus ---------------------------------------------------------------

	@Subscribe
	public void onLocalVisibilityChangedEvent(OnLocalVisibilityChangedEvent event) {
		// Only events for this view's own group are handled.
		if (event.getViewGroup() == viewGroup) {
			if (event.isVisibleToUser()) {
				initViews();
			} else {
				// The page stays loaded while hidden, so becoming visible again with an unchanged
				// address does not reload it.
				deleteProgressDialog();
			}
		}
	}

	// Builder -----------------------------------------------------------------

	private WebViewClient buildWebViewClient() {
		WebViewClient client = new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean retVal = false;

				String urlSchemeName = view.getContext().getString(R.string.scheme_name);

				// Returning true keeps the web view from opening the scheme link; any other URL
				// returns false and loads in place.
				if (url.startsWith(urlSchemeName)) {
					retVal = true;
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url), view.getContext(), UrlReceiver.class);
					view.getContext().sendBroadcast(intent);
				}
				return retVal;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				deleteProgressDialog();

				// Host lookup, connect and timeout errors are logged and reported as a connection
				// problem; every other code gets the generic technical message without a log
				// entry.
				switch (errorCode) {
				case ERROR_HOST_LOOKUP:
				case ERROR_CONNECT:
				case ERROR_TIMEOUT:
					Logger.getLogger().w(getClass(), "Unable to load page " + failingUrl + "(error code: " + errorCode + "):" + description);
					displayErrorMessage(R.string.no_internet_connection_try_again);
					break;

				default:
					displayErrorMessage(R.string.message_technical_eror);
					break;
				}
			}
		};

		return client;
	}

	private WebChromeClient buildWebChromeClient() {
		/*
		 * Lets the user pick a file when the page contains an HTML <input type="file"> element.
		 */
		FileChooserWebChromeClient client = new FileChooserWebChromeClient(getContext(), this);
		return client;
	}

	// Event Bus ---------------------------------------------------------------

	@Subscribe
	public void onLocalPauseEvent(OnLocalPauseEvent event) {
		if (event.getViewGroup() == viewGroup) {
			super.pause();
		}
	}

	@Subscribe
	public void onLocalDestroyEvent(OnLocalDestroyEvent event) {
		// The web view stops receiving bus events when its own group is destroyed.
		if (event.getViewGroup() == viewGroup) {
			BaseEventBus.unregister(this);
		}
	}
}
