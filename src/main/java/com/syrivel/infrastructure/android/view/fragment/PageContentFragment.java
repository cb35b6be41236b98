/*
 * A support-library Fragment that shows one app page. On every resume it asks a PageLoaderFacade
 * for the XML of its page ID, builds views from the returned tree into its inflated container, and
 * applies the page's background color. The fields loadedView, shouldReloadPage and
 * shouldPostponeReloadPage decide whether a finished load rebuilds the view or is skipped.
 * Lifecycle, visibility and refresh changes are posted on BaseEventBus with the main container
 * attached, and the fragment is registered on that bus between onViewCreated and onDestroyView.
 */
package com.syrivel.infrastructure.android.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalRefreshEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalVisibilityChangedEvent;
import com.syrivel.atouch.infrastructure.appdriver.PageLoadListener;
import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade;
import com.syrivel.common.util.StringUtil;
import com.syrivel.domain.Constants;
import com.syrivel.domain.appdriver.AppDriverStandardViewFactory;
import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.android.appdriver.AndroidViewFactoryListener;
import com.syrivel.infrastructure.android.appdriver.AndroidViewProvider;
import com.syrivel.infrastructure.android.view.utils.BaseWebView;
import com.syrivel.infrastructure.plist.XMLNode;

public class PageContentFragment extends Fragment implements PageLoadListener {

    /**
     * Digit count of an RRGGBB color without its leading '#'.
     */
    private static final int HEX_COLOR_STRING_LENGTH = 6;
    private XMLNode currentXmlDocument;
    /**
     * Null until the first onPause stores the main container here. While it is non-null, later
     * loads rebuild only when shouldReloadPage is set. It is cleared again in onDestroyView.
     */
    private View loadedView;
    private String LOG_TAG = "PageContentFragment";
    private ViewGroup mainContainer;
    /**
     * Set when a web view is destroyed, or through the setter. It forces the next onPageLoaded to
     * rebuild.
     */
    private boolean shouldReloadPage;
    private PageLoaderFacade pageLoaderFacade;
    private boolean isVisible = false;
    /**
     * A skipped load carries this into shouldReloadPage, so the reload takes effect on the load
     * after it.
     */
    private boolean shouldPostponeReloadPage;


    public static PageContentFragment newInstance(String fragmentId, String pageID, String parameter, String title) {
        Bundle args = new Bundle();
        args.putString("fragmentId", fragmentId);
        args.putString("pageId", pageID);
        args.putString("parameter", parameter);
        args.putString("title", title);

        PageContentFragment page = new PageContentFragment();

        page.setArguments(args);

        return page;
    }

    /**
     * Fragment ID, parameter and title are Constants.EMPTY_STRING, so getTitle returns that value
     * for such pages.
     */
    public static PageContentFragment newInstance(String pageID) {
        return newInstance(Constants.EMPTY_STRING,pageID, Constants.EMPTY_STRING,Constants.EMPTY_STRING);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Created here, before onResume uses it, with the hosting activity.
        pageLoaderFacade = new PageLoaderFacade(getActivity());
    }

    @Override
    public void onDestroy() {
        BaseEventBus.post(new OnLocalDestroyEvent(mainContainer));

        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d(LOG_TAG,"on resume");

        // A load is requested on every resume; onPageLoaded decides whether it rebuilds the view.
        pageLoaderFacade.loadPage(getPageID(),this);
        BaseEventBus.post(new OnLocalResumeEvent(this.mainContainer));
        // Re-posts the last visibility stored by setUserVisibleHint, so listeners see the current
        // state after a resume.
        BaseEventBus.post(new OnLocalVisibilityChangedEvent(isVisible, this.mainContainer));


    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks that a view has been shown, so the load started by the next resume does not
        // rebuild it unless a reload was requested.
        this.loadedView = this.mainContainer;
        BaseEventBus.post(new OnLocalPauseEvent(this.mainContainer));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only the page whose ID equals the suggestion_page_id string gets the refresh menu. Its
        // action_refresh item posts OnLocalRefreshEvent in onOptionsItemSelected.
        if (getPageID().equals(getString(R.string.suggestion_page_id))) {
            inflater.inflate(R.menu.refresh_menu, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;

        if (item.getItemId() == R.id.action_refresh) {
            BaseEventBus.post(new OnLocalRefreshEvent(this.mainContainer));
            res = true;
        } else {
            res = super.onOptionsItemSelected(item);
        }

        return res;
    }

    /**
     * Walks the view tree depth first. A BaseWebView is destroyed only when canDestroy allows it,
     * a plain WebView always, and other ViewGroups are searched through their children. Every
     * destroyed web view sets shouldReloadPage.
     */
    public void destroyWebViews(View view) {
        if (view instanceof BaseWebView) {
            BaseWebView webView = (BaseWebView) view;

            if (webView.canDestroy()) {
                destroyWebView(view);
            }
        } else if (view instanceof WebView) {
            destroyWebView(view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();

            for (int i = 0; i < childCount; i++) {
                destroyWebViews(group.getChildAt(i));
            }
        }
    }

    private void destroyWebView(View view) {
        // The view is detached from its parent before it is destroyed.
        ViewGroup parent = (ViewGroup) view.getParent();

        if (parent != null) {
            parent.removeView(view);
        }

        WebView webView = (WebView) view;
        webView.removeAllViews();
        webView.destroy();

        shouldReloadPage = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration here is paired with unregister in onDestroyView.
        BaseEventBus.register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        currentXmlDocument = null;
        loadedView = null;
        BaseEventBus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page_layout, container, false);

        this.mainContainer = (ViewGroup) view.findViewById(R.id.parent);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // Stored so onResume can post the same visibility again.
        this.isVisible = isVisibleToUser;

        BaseEventBus.post(new OnLocalVisibilityChangedEvent(isVisibleToUser,this.mainContainer));
    }

    @Override
    public void onPageLoaded(XMLNode xmlNode) {
        // Example: on the first resume loadedView is null, so the view is built. After a pause and
        // resume, loadedView is set and both flags are false, so the load is ignored. If
        // shouldPostponeReloadPage was true, it becomes shouldReloadPage and the following load
        // rebuilds.
        if (loadedView == null || shouldReloadPage) {
            this.currentXmlDocument = xmlNode;

            loadPage(this.currentXmlDocument);
            shouldReloadPage = false;
            shouldPostponeReloadPage = false;

        } else {
            shouldReloadPage = shouldPostponeReloadPage;
            shouldPostponeReloadPage = false;
        }

    }

    @Override
    public void onPageLoadFail() {

    }

    protected synchronized void loadPage(XMLNode pageDocument) {
        initViews(pageDocument);
    }

    private void initViews(XMLNode pageDocument) {
        this.onBuildView(pageDocument);
    }

    protected void onBuildView(XMLNode pageDocument)
    {
        // The factory builds the page tree into mainContainer. The result is cast to ViewGroup for
        // the background and to View for attaching, so the returned IView must be both.
        AppDriverStandardViewFactory<View> viewFactory = new AppDriverStandardViewFactory<View>(new AndroidViewProvider(this.getActivity()),new AndroidViewFactoryListener());
        IView<View> view =  viewFactory.buildView(pageDocument,this.mainContainer);

        applyBackgroundColor(pageDocument, (ViewGroup) view);

        this.onViewBuilt(view);
    }

    private void applyBackgroundColor(XMLNode pageDocument, ViewGroup view) {
        String backgroundColor = pageDocument.getAttribute("backgroundColor");

        // A missing or empty attribute leaves the current background.
        if(StringUtil.isNotNullAndNotEmpty(backgroundColor)){

            try {
                // Example: "FF8800" becomes "#FF8800" and parses, and "#FF8800" passes through.
                // "F80" stays unprefixed, so parseColor throws IllegalArgumentException and the
                // value is logged and skipped.
                view.setBackgroundColor(Color.parseColor(fixHexColorStringValue(backgroundColor)));
            } catch (IllegalArgumentException e) {
                Log.d(this.getClass().getName(), "applyBackgroundColor: Invalid xml attribute value: '" + backgroundColor + "'. Value not set.");
            }
        }
    }

    @NonNull
    private String fixHexColorStringValue(@NonNull String backgroundColor) {

        // Only a six-character value gets the '#'; an eight-character ARGB value without '#' is
        // left as is.
        if(!backgroundColor.startsWith("#") && backgroundColor.length() == HEX_COLOR_STRING_LENGTH) {
            backgroundColor = "#" + backgroundColor;

        }
        return backgroundColor;
    }

    /**
     * Add current view to the screen
     */
    protected void onViewBuilt(IView<View> v)
    {
        // Removes the root added by the previous build, found by the id iview_page_container,
        // before adding the new one.
        View oldRoot = mainContainer.findViewById(R.id.iview_page_container);
        if (oldRoot != null) {
            mainContainer.removeView(oldRoot);
        }

        View root = (View) v;

        mainContainer.addView(root);
    }

    public String getTitle() {
        return getNullableArg("title");
    }

    public String getPageID() {
        return getNullableArg("pageId");
    }
    public String getFragmentID() {
        return getNullableArg("fragmentId");
    }

    private String getNullableArg(String key) {
        Bundle arguments = getArguments();
        // Without arguments, the empty constant is returned. With arguments, a missing key gives
        // null from Bundle.getString.
        return  arguments != null ? arguments.getString(key) : Constants.EMPTY_STRING;
    }

    public boolean isShouldReloadPage() {
        return shouldReloadPage;
    }

    public void setShouldReloadPage(boolean shouldReloadPage) {
        this.shouldReloadPage = shouldReloadPage;
    }

    /**
     * Read only by onPageLoaded, and only when a load is skipped.
     */
    public void setShouldPostponeReloadPage(boolean shouldPostponeReloadPage) {
        this.shouldPostponeReloadPage = shouldPostponeReloadPage;
    }
}
