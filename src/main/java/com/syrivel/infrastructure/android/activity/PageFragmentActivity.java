/*
 * Hosts one page described by an XMLNode and shows its content as fragments in a ViewPager with a
 * sliding tab strip. onCreate wires the pager, the adapter and a decorator container around that
 * adapter. onStart asks PageLoaderFacade for the page, and the onPageLoaded callback builds the
 * fragments, behind a login and profile check when the node has an "allow" attribute. onResume
 * shows the tab strip only for more than one fragment and picks the tab. The chosen tab id is
 * stored per page id in shared preferences, and a "TAB_ID_KEY" intent extra can request a tab
 * once. Slide-view pages also post a statistics event for each tab shown.
 */
package com.syrivel.infrastructure.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.uicomponents.menu.ActionMenuInflater;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionFactory;
import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;
import com.syrivel.atouch.infrastructure.android.activity.AbstractFragmentDrawerActivity;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnOpenSlideEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnPageTabSelectedEvent;
import com.syrivel.atouch.infrastructure.appdriver.PageLoadListener;
import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade;
import com.syrivel.atouch.infrastructure.runtime.PluginAbstractFactory;
import com.syrivel.common.util.StringUtil;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.entities.TabBarAttributes;
import com.syrivel.infrastructure.android.utils.TutorialUtils;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.infrastructure.android.view.fragment.AppDriverFragmentBuilder;
import com.syrivel.infrastructure.android.view.fragment.EventDelegatorContainerDecoratorPage;
import com.syrivel.infrastructure.android.view.fragment.PageContentFragment;
import com.syrivel.infrastructure.android.view.fragment.PageFragmentContainer;
import com.syrivel.infrastructure.android.view.fragment.PagePageFragmentAdapter;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;

import org.apache.commons.lang.ArrayUtils;

public class PageFragmentActivity extends AbstractFragmentDrawerActivity implements PageLoadListener, ViewPager.OnPageChangeListener {

    private static final int INDICATOR_LINE_HEIGHT_IN_DP = 8;
    private static final int TAB_PADDING_LEFT_RIGHT_IN_DP = 10;
    public static final String CURRENT_PAGE_TAB_PREFERENCES_KEY_PREFIX = "current_page_tab_id_";
    private CustomViewPager viewPager;
    private PagerSlidingTabStrip tabs;
    private PagePageFragmentAdapter adapter;
    /**
     * Passes this activity to the facade; onPageLoaded and onPageLoadFail are the callbacks for
     * its loads.
     */
    private PageLoaderFacade pageLoaderFacade = new PageLoaderFacade(this);
    private XMLNode currentXmlDocument;
    private TabBarAttributes tabBarAttributes;
    /**
     * Index of the tab drawn in the selected colour and bold; onPageSelected updates it.
     */
    private int currentTabPosition = 0;
    /**
     * Set by pageHasSlideView(XMLNode) for each loaded node. When true, slideTitles holds one
     * title per tab, in tab order.
     */
    public boolean pageHasSlideView;
    private ArrayList<String> slideTitles;
    private PageFragmentContainer pageFragmentContainer;

    @Override
    protected int getLayout() {
        return R.layout.page_fragment_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doOnCreate();
    }

    protected void doOnCreate() {
        // A positive string resource id in this extra is shown as a long toast. The default of 0
        // shows nothing.
        int msgId = getIntent().getIntExtra("com.syrivel.android.toast_page_activity", 0);
        if (msgId > 0)
            Toast.makeText(this, msgId, Toast.LENGTH_LONG).show();
        setPageTitle(getString(R.string.splashscreen_loading));
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setShouldExpand(true);
        tabs.setOnPageChangeListener(this);
        tabs.setHorizontalScrollBarEnabled(false);
        tabs.setTabPaddingLeftRight(convertDpToPixel(this, TAB_PADDING_LEFT_RIGHT_IN_DP));

        viewPager = (CustomViewPager) findViewById(R.id.pager);
        adapter = new PagePageFragmentAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeps two pages on each side of the current one alive, so their fragments are not
        // rebuilt while swiping nearby.
        viewPager.setOffscreenPageLimit(2);

        // Fragments are built into this decorator in initViews, so that they reach the adapter
        // through it.
        pageFragmentContainer = new EventDelegatorContainerDecoratorPage(adapter);
    }

    /**
     * TypedValue multiplies by the screen density and the result is rounded. For example, at
     * density 1.5, 10 dp gives 15.0 and then 15 px.
     */
    public static int convertDpToPixel(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        setPagerSlidingTabStrip();
        setCurrentItemTab();
    }

    /**
     * Runs on every resume and picks the tab in one of three ways. The invalid-id marker selects
     * the first tab. A non-empty id from the intent selects that fragment, and the extra is then
     * cleared so later resumes ignore it. Otherwise the id saved for this page is restored, or the
     * current tab's id is saved when none exists.
     */
    private void setCurrentItemTab() {
        if ("____INVALID_TAB_ID".equals(getNewTabIdFromIntent())) {
            viewPager.setCurrentItem(0);
            saveTabId(getCurrentTabId());
            doNotSelectTabInOnResumeAnymore();
        } else if (StringUtils.isNotNullAndNotEmpty(getNewTabIdFromIntent())) {
            viewPager.setCurrentItem(adapter.fragmentIndexByID(getNewTabIdFromIntent()));
            saveTabId(getNewTabIdFromIntent());
            doNotSelectTabInOnResumeAnymore();
        } else {
            String savedTabId = loadTabId(this, getPageId());
            if (!StringUtils.isNullOrEmpty(savedTabId)) {
                viewPager.setCurrentItem(adapter.fragmentIndexByID(savedTabId));
            } else {
                saveTabId(getCurrentTabId());
            }
        }
        // Posted in all three cases, so listeners hear about the tab even when the selection did
        // not change.
        BaseEventBus.post(new OnPageTabSelectedEvent());
    }

    private void saveTabId(String tabId) {
        // Empty ids are skipped so a pager with no fragment does not overwrite the tab already
        // stored for this page.
        if (!TextUtils.isEmpty(tabId))
            new SharedPreferencesWrapper(this).writeString(getCurrentTabKeyIdPreferencesKey(getPageId()), tabId);
    }

    public static String loadTabId(Context context, String pageId) {
        return new SharedPreferencesWrapper(context).readString(getCurrentTabKeyIdPreferencesKey(pageId));
    }

    /**
     * tabBarAttributes is set in onPageLoaded and only read here when the adapter holds more than
     * one fragment. With one or no fragment, the strip is hidden and swiping is turned off.
     */
    private void setPagerSlidingTabStrip() {
        if (adapter.getCount() > 1) {
            tabs.setVisibility(View.VISIBLE);
            viewPager.setPagingEnabled(true);
            tabs.setViewPager(viewPager);
            if (tabBarAttributes.isSelectedTabUnderlineEnabled())
                tabs.setIndicatorHeight(convertDpToPixel(this, INDICATOR_LINE_HEIGHT_IN_DP));
            tabs.setDividerColor(tabBarAttributes.getDividerOrBorderColor());
            tabs.setIndicatorColor(tabBarAttributes.getSelectedBackgroundColor());
            tabs.setBackgroundColor(tabBarAttributes.getBackgroundColor());
            setUpTextColorTabs();
        } else {
            tabs.setVisibility(View.GONE);
            viewPager.setPagingEnabled(false);
        }
    }

    private void doNotSelectTabInOnResumeAnymore() {
        // Replaces the requested tab id with an empty string. setCurrentItemTab and initViews then
        // treat it as "no tab requested".
        getIntent().putExtra("TAB_ID_KEY", Constants.EMPTY_STRING);
    }

    private String getCurrentTabId() {
        PageContentFragment pcf = adapter.getItemAsPageContentFragment(viewPager.getCurrentItem());
        // Falls back to an empty id when the adapter has no content fragment at the current index,
        // which saveTabId then ignores.
        return pcf != null ? pcf.getFragmentID() : StringUtil.EMPTY_STRING;
    }

    private static String getCurrentTabKeyIdPreferencesKey(String pageId) {
        // Lower-cased so page ids that differ only in case share one entry; for example, "Home"
        // gives "current_page_tab_id_home".
        return (CURRENT_PAGE_TAB_PREFERENCES_KEY_PREFIX + pageId).toLowerCase();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loads the page on every start. onPageLoaded rebuilds views only when the returned node
        // differs from the one already shown.
        pageLoaderFacade.loadPage(getPageId(), this);
    }

    protected String getNewTabIdFromIntent() {
        return getIntent().getStringExtra("TAB_ID_KEY");
    }

    @Override
    public void onPageLoaded(XMLNode xmlNode) {
        // equals guards against rebuilding the fragments and the options menu when the same
        // document is delivered again, for example on each onStart.
        if (!xmlNode.equals(currentXmlDocument)) {
            currentXmlDocument = xmlNode;
            loadPage(currentXmlDocument);
            invalidateOptionsMenu();
        }
        // Tab colours and history are refreshed on every load, even when the node did not change.
        tabBarAttributes = new TabBarAttributes(this, currentXmlDocument);
        pageHasSlideView(xmlNode);
        storePageInHistory(pageHasSlideView);
        if (pageHasSlideView)
            sendStatsSlideViewEvents(viewPager.getCurrentItem());
    }

    /**
     * Looks at each child of the node's "items" element. The flag keeps the result for the last
     * child checked, and slideTitles is rebuilt from the nested items' targetRef values of each
     * child typed "slideView".
     */
    private void pageHasSlideView(XMLNode node) {
        for (XMLNode itemsNode : node.getUniqueChildNodesByTag("items").getChildNodes()) {
            pageHasSlideView = itemsNode.getAttribute("type").equals("slideView");
            if (pageHasSlideView) {
                slideTitles = new ArrayList<String>();
                        for (XMLNode items : itemsNode.getUniqueChildNodesByTag("items").getChildNodes()) {
                            slideTitles.add(items.getAttribute("targetRef"));
                        }
            }
        }
    }

    @Override
    public void onPageLoadFail() {
        // no implementation required
    }

    /**
     * An empty or missing "allow" list builds the views at once. Otherwise the user must log in
     * first, and a failed login closes the activity. Building then waits for the login callback,
     * so views can appear after onResume has run.
     */
    protected synchronized void loadPage(final XMLNode node) {
        String[] allowedProfiles = node.getAttributeAsArray("allow");
        if(ArrayUtils.isEmpty(allowedProfiles)) {
            initViews(node);
        } else {
            LoginDSL.login(this, new LoginListener() {
                @Override
                public void onSuccess() {
                    LoginProvider provider = LoginService.createProvider(PageFragmentActivity.this);
                    initViewsWithAccessCheck(node, provider, allowedProfiles);
                }

                @Override
                public void onError() {
                    finish();
                }
            });
        }
    }

    private void initViewsWithAccessCheck(XMLNode node, LoginProvider loginProvider, String[] authorizedProfiles){
        // A provider that cannot access any of the listed profiles gets a denial toast, and the
        // fragments are not built.
        if (!ArrayUtils.isEmpty(authorizedProfiles) && !loginProvider.canAccess(authorizedProfiles)) {
            Toaster.newFailedMessage(this, R.string.acces_to_page_is_deny).show();
        } else {
            initViews(node);
        }
    }

    private void initViews(XMLNode node){
        AppDriverFragmentBuilder factory = new AppDriverFragmentBuilder();
        // Previous fragments are detached first so a new node does not add its fragments to those
        // of the old one.
        pageFragmentContainer.detachAll();
        factory.withNode(node).buildFragmentsInto(pageFragmentContainer);
        setPageTitle(node.getAttribute("title"));
        if (!TextUtils.isEmpty(getNewTabIdFromIntent())) {// if tab not empty it means we have a direct access to it
            viewPager.setCurrentItem(adapter.fragmentIndexByID(getNewTabIdFromIntent()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (currentXmlDocument != null) {
            ActionMenuInflater.inflate(this, menu, currentXmlDocument);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // The search item counts as handled without doing anything here, so the superclass never
        // sees it.
        if (item.getItemId() == R.id.action_search) {
            // Nothing to do for the search action
        } else if (item.getItemId() == R.id.action_tutorial) {
            TutorialUtils.openTutorial(this, currentXmlDocument);
        } else if (item.getItemId() == R.id.action_share) {
            SmartActionFactory smartActionFactory = PluginAbstractFactory.newSmartActionFactory();
            SmartAction shareNodeAction = smartActionFactory.newShareAction(getPageId());
            shareNodeAction.execute(this);
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    public void sendStatsSlideViewEvents(int nodeIndex) {
        if (pageHasSlideView) {
            // nodeIndex is a pager position used as an index into slideTitles. The tab order must
            // therefore match the order of the slide items in the node.
            BaseEventBus.post(new OnOpenSlideEvent(slideTitles.get(nodeIndex), getParameterId()));
        }
    }

    private void selectPage(int position) {
        // Called from onPageSelected after the pager has already moved, in which case the position
        // matches and only the saving and event run.
        if (viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        }

        saveTabId(getCurrentTabId());
        BaseEventBus.post(new OnPageTabSelectedEvent());
    }

    public void slideTo(String targetRef) {
        PagePageFragmentAdapter adapter = (PagePageFragmentAdapter) viewPager.getAdapter();
        int itemsCount = adapter.getCount();
        // With zero or one fragment nothing happens. The match on fragment id ignores case, and an
        // unknown targetRef also leaves the tab unchanged.
        if (itemsCount > 1) {
            for (int i = 0; i < itemsCount; i++) {
                PageContentFragment fragment = (PageContentFragment) adapter.getItem(i);
                if (fragment.getFragmentID().equalsIgnoreCase(targetRef)) {
                    selectPage(i);
                    return;
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps the new intent so the next onResume and initViews read its "TAB_ID_KEY" instead of
        // the old one.
        setIntent(intent);
    }

    public void setUpTextColorTabs() {
        // Expects the strip's first child to be a LinearLayout of TextView tabs. The tab at
        // currentTabPosition is coloured as selected and bold, and every other tab gets the normal
        // colour and style.
        LinearLayout tabsLinearLayout = (LinearLayout) tabs.getChildAt(0);
        for (int i = 0; i < tabsLinearLayout.getChildCount(); i++) {
            TextView tv = (TextView) tabsLinearLayout.getChildAt(i);
            if (i == currentTabPosition) {
                tv.setTextColor(tabBarAttributes.getSelectedTextColor());
                tv.setTypeface(null, Typeface.BOLD);
            } else {
                tv.setTextColor(tabBarAttributes.getTextColor());
                tv.setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Do nothing
    }

    @Override
    public void onPageSelected(int position) {
        // The position is stored before recolouring, because setUpTextColorTabs reads
        // currentTabPosition to pick the selected tab.
        currentTabPosition = position;
        setUpTextColorTabs();
        selectPage(currentTabPosition);
        sendStatsSlideViewEvents(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Do nothing
    }

    /**
     * Flags every fragment, in adapter order, to reload its page.
     */
    protected void notifyReloadContent() {
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.getItemAsPageContentFragment(i).setShouldReloadPage(true);
        }
    }

    public void resetReloadContent() {
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.getItemAsPageContentFragment(i).setShouldReloadPage(false);
        }
    }

    /**
     * One flag per fragment in adapter order, the same size that notifyPostponeReloadContent
     * checks.
     */
    public ArrayList<Boolean> getReloadContent() {
        ArrayList<Boolean> result = new ArrayList<Boolean>();
        for (int i = 0; i < adapter.getCount(); i++) {
            result.add(adapter.getItemAsPageContentFragment(i).isShouldReloadPage());
        }
        return result;
    }

    public void notifyPostponeReloadContent(ArrayList<Boolean> shouldOpenPageList) {
        // The list must hold exactly one flag per fragment; any other size throws before any
        // fragment is changed.
        if (shouldOpenPageList.size() != adapter.getCount()) {
            throw new IllegalArgumentException();
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.getItemAsPageContentFragment(i).setShouldPostponeReloadPage(shouldOpenPageList.get(i));
        }
    }
}
