/*
 * Shows a paged list of entities whose rows come from an SQL query held in the XML node. The
 * constructor only inflates the layout. The converter and adapter are created in onInjectionDone,
 * after injected intent extras are substituted into the query, and that call loads page 0
 * synchronously. Scrolling then loads further pages, or reloads stale ones, one at a time through
 * background tasks tracked in refreshTask. Event-bus callbacks refresh the clicked row on resume,
 * reload pages when user data changes, and stop work on destroy.
 */
package com.syrivel.android.uicomponents.entitylistview.utilities;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.uicomponents.entitylistview.items.AbstractEntity;
import com.syrivel.android.uicomponents.entitylistview.items.AbstractRecyclerViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.ArticleViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.DealViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.DefaultViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.ExhibitorViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.NoteViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.ProductViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.ScanHistoryViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.SessionViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.SpeakerViewAdapter;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLoginEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnUserDataTableUpdatedEvent;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.appdriver.injection.IntentExtrasReceiver;
import com.syrivel.infrastructure.android.appdriver.injection.annotations.InjectIntentExtraString;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.regex.Matcher;

public class RecyclerViewBuilder extends LinearLayout implements IViewGroup, IntentExtrasReceiver {

    public static final int RECYCLER_ANIMATION_DURATION = 400;
    /**
     * Static, so every instance shares it; it is refreshed on construction and on each login
     * event.
     */
    public static boolean userLogged = false;
    private final XMLNode node;
    /**
     * Set by finalizePageUpdate from the size of the last loaded page; while true, scrolling down
     * requests no further pages.
     */
    private boolean allRowsLoaded = false;
    @InjectIntentExtraString("targetParameterName")
    private String targetParameterName;
    @InjectIntentExtraString("targetParameterValue")
    private String targetParameterValue;
    private AbstractRecyclerViewAdapter adapter;
    private RecyclerViewConverterUtils converter;
    private View noDataIndicator;
    private RecyclerView recyclerView;
    /**
     * At most one page task runs at a time; the scroll listener only starts a new one while this
     * is null.
     */
    private AsyncTask<Void, ArrayList, Void> refreshTask;
    private LinearLayoutManager layoutManager;
    private ViewGroup viewGroup;
    /**
     * Keyed by page index; a page missing from the array reads as false, meaning up to date.
     */
    private final SparseBooleanArray pageNeedsUpdate = new SparseBooleanArray();

    public RecyclerViewBuilder(Context context, XMLNode node) {
        super(context);
        this.node = node;
        initLayout();
        checkIsLoggedIn();
    }

    /**
     * Must run before any page load: the query text is rewritten first because the converter is
     * built from this node, and initAdapter needs the converter for its first synchronous load.
     */
    public void onInjectionDone() {
        if (!TextUtils.isEmpty(targetParameterName)) {
            XMLNode sqlNode = node.getUniqueChildNodesByTag("sql");
            // The value is embedded as a single-quoted SQL string literal, so embedded quotes are doubled
            String quotedValue = "'" + String.valueOf(targetParameterValue).replace("'", "''") + "'";
            // Every ':name' occurrence in the query is replaced; quoteReplacement stops '$' or '\'
            // in the value from being read as group references.
            sqlNode.setContent(sqlNode.getContent().replaceAll(":" + targetParameterName, Matcher.quoteReplacement(quotedValue)));
        }
        converter = new RecyclerViewConverterUtils(getContext(), node);
        initAdapter(node);
    }

    private void initLayout() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.recyclerview_fragment_layout, this);
        // Zero height with weight 1 makes the list fill the space left over in a vertical parent.
        this.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        noDataIndicator = findViewById(R.id.recyclerview_no_data);
    }

    private void initAdapter(XMLNode node) {
        adapter = getRecyclerViewAdapter(node);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_list);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setBackgroundResource(R.color.grey_ton2);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A running task blocks further requests, so fast scrolling cannot start
                // overlapping loads.
                if (refreshTask == null) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    int visiblePageIndex = getVisiblePageIndex();
                    if (dy > 0) //check for scroll down
                    {
                        // Appends when the last visible row is within 50 rows of the end and no
                        // earlier load signalled the end of the data.
                        if (!allRowsLoaded && (visibleItemCount + pastVisiblesItems) >= totalItemCount - 50) {
                            // Next page follows the rows actually applied, so a cancelled append is requested again.
                            int nextPage = (totalItemCount + RecyclerViewConverterUtils.PAGE_SIZE - 1) / RecyclerViewConverterUtils.PAGE_SIZE;
                            // Were PAGE_SIZE 20, 40 rows would give page 2 and 41 rows would round
                            // up to page 3.
                            refreshTask = new AppendPageTask(nextPage).execute();
                        }
                        else {
                            // Otherwise the first visible page is reloaded in the background, but
                            // only if a user-data change marked it stale; upward scrolls do the
                            // same below.
                            if(pageNeedsUpdate.get(visiblePageIndex)) {
                                refreshTask = new UpdatePageTask(visiblePageIndex).execute();
                            }
                        }
                    }
                    else {
                        if(pageNeedsUpdate.get(visiblePageIndex)) {
                            refreshTask = new UpdatePageTask(visiblePageIndex).execute();
                        }
                    }
                }
            }
        });
        // Loads and shows page 0 on the calling thread before any scrolling happens.
        loadPageWithoutDelay(0);
    }

    private AbstractRecyclerViewAdapter getRecyclerViewAdapter(XMLNode node) {
        // APPOINTMENT, NONE and any unknown type fall through to the default adapter; the field is
        // assigned here as well as returned.
        switch (DataTypeEnum.fromString(node.getAttribute("dataType"))) {
            case ARTICLE:
                adapter = new ArticleViewAdapter(getContext(), node);
                break;
            case EXHIBITOR:
                adapter = new ExhibitorViewAdapter(getContext(), node);
                break;
            case NOTE:
                adapter = new NoteViewAdapter(getContext(), node);
                break;
            case PRODUCT:
                adapter = new ProductViewAdapter(getContext(), node);
                break;
            case EXHIBITOR_DEAL:
                adapter = new DealViewAdapter(getContext(), node);
                break;
            case SESSION:
                adapter = new SessionViewAdapter(getContext(), node);
                break;
            case SPEAKER:
                adapter = new SpeakerViewAdapter(getContext(), node);
                break;
            case SCAN_HISTORY:
                adapter = new ScanHistoryViewAdapter(getContext(), node);
                break;
            default:
                adapter = new DefaultViewAdapter(getContext(), node);
                break;
        }
        return adapter;
    }

    private void checkIsLoggedIn() {
        userLogged = LoginService.isUserLogged(getContext());
    }

    @com.squareup.otto.Subscribe
    public void onLocalResumeEvent(OnLocalResumeEvent onLocalResumeEvent) {
        // Reacts only for the view group this list registered with, and only when the adapter asks
        // for the opened row to be refreshed.
        if (onLocalResumeEvent.getViewGroup() == viewGroup && adapter.requiresUpdateClickedEntityOnResume()) {
            String previousEntityId = adapter.getClickedEntityId();
            int index = adapter.findItemIndexById(previousEntityId);
            // Re-reads the row at the clicked item's position; a different id there means the
            // entity no longer sits at that position, so it is removed instead of updated.
            AbstractEntity newEntity = converter.loadOneRow(adapter.getEntityClass(), adapter.isNearMeLayout(), index);
            if (newEntity != null && newEntity.getId().equals(previousEntityId)) {
                adapter.updateEditedEntity(newEntity);
            }
            else {
                adapter.deleteRow(previousEntityId);
                // Removing a row may empty the list, so the no-data indicator is re-evaluated.
                resolveListViewVisibility();
            }
        }
    }

    @com.squareup.otto.Subscribe
    public void onLoginEvent(OnLoginEvent onLoginEvent) {
        checkIsLoggedIn();
    }

    @com.squareup.otto.Subscribe
    public void OnUserDataTableUpdatedEvent(OnUserDataTableUpdatedEvent onUserDataTableUpdatedEvent){
        // Skipped when no user is logged in.
        if(LoginService.isUserLogged(getContext())){
            // Marks page keys 0 to size-1 stale so that later scrolling reloads them, then reloads
            // the visible page at once.
            for(int i = 0; i < pageNeedsUpdate.size(); i++){
                pageNeedsUpdate.put(i, true);
            }
            refreshAdapter();
        }
    }

    @com.squareup.otto.Subscribe
    public void onLocalDestroyEvent(OnLocalDestroyEvent localDestroyEvent) {
        // Destroy events for other view groups are ignored; for this one, any running page task is
        // cancelled and the bus registration made in register() is undone.
        if (localDestroyEvent.getViewGroup() == viewGroup) {
            stopRefreshTask();
            BaseEventBus.unregister(this);
        }
    }

    private void refreshAdapter() {
        // The visible page is then reloaded on this thread rather than in a task.
        stopRefreshTask();
        loadPageWithoutDelay(getVisiblePageIndex());
    }

    private int getVisiblePageIndex() {
        // Integer division maps a position to its page; were PAGE_SIZE 20, position 45 would be on
        // page 2.
        return layoutManager.findFirstVisibleItemPosition() / RecyclerViewConverterUtils.PAGE_SIZE;
    }

    @Override
    public void add(Object object) {
    }

    @Override
    public void onCompositionComplete() {
    }

    @Override
    public void addTo(IViewGroup iViewGroup) {
        iViewGroup.add(this);
    }

    @Override
    public void apply(IViewBehavior iViewBehavior, XMLNode xmlNode) {
    }

    @Override
    public void register(ViewGroup viewGroup) {
        // Must be called for any bus event to arrive; the stored view group is what the resume and
        // destroy handlers compare against.
        BaseEventBus.register(this);
        this.viewGroup = viewGroup;
    }

    private void stopRefreshTask() {
        if (refreshTask != null) {
            // Interrupts the task if it is running; clearing the field lets the scroll listener
            // start a new one.
            refreshTask.cancel(true);
            refreshTask = null;
        }
    }

    /**
     * Runs the query on the calling thread, replaces that page's range in the adapter, then
     * switches between the list and the no-data indicator.
     */
    public void loadPageWithoutDelay(int pageIndex) {
        updateAdapter(loadData(pageIndex), pageIndex);
        resolveListViewVisibility();
    }

    ArrayList loadData(int pageIndex) {
        return converter.loadDataRows(adapter.getEntityClass(), adapter.isNearMeLayout(), pageIndex);
    }

    private int getStartIndex(int pageIndex) {
        return pageIndex * RecyclerViewConverterUtils.PAGE_SIZE;
    }

    private int getEndIndex(int pageIndex) {
        // Clamped to the current item count, so for page 0 of an empty adapter the range is 0 to
        // 0.
        return Math.min(getStartIndex(pageIndex) + RecyclerViewConverterUtils.PAGE_SIZE, adapter.getItemCount());
    }

    private void appendToAdapter(ArrayList<AbstractEntity> data, int pageIndex) {
        adapter.appendRows(data);
        finalizePageUpdate(data.size(), pageIndex);
    }

    private void updateAdapter(ArrayList<AbstractEntity> data, int pageIndex) {
        adapter.replaceRows(data, getStartIndex(pageIndex), getEndIndex(pageIndex));
        finalizePageUpdate(data.size(), pageIndex);
    }

    private void finalizePageUpdate(int dataRowCount, int pageIndex) {
        // A page shorter than 50 rows means the end of the data was reached
        allRowsLoaded = (dataRowCount != RecyclerViewConverterUtils.PAGE_SIZE);
        pageNeedsUpdate.put(pageIndex, false);
    }

    private void resolveListViewVisibility() {
        boolean isEmpty = adapter.getItemCount() == 0;
        noDataIndicator.setVisibility(isEmpty ? VISIBLE : GONE);
        recyclerView.setVisibility(isEmpty ? GONE : VISIBLE);
    }

    /**
     * Loads one page off the main thread and hands it to onProgressUpdate, where subclasses apply
     * it on the UI thread; afterwards the base class resolves visibility and frees refreshTask.
     */
    private abstract class PageTask extends AsyncTask<Void, ArrayList, Void> {

        int pageIndex;

        PageTask(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        protected void onCancelled() {
            // A cancelled task clears refreshTask only if it is still the current one, so it
            // cannot wipe out a task started after stopRefreshTask.
            if (refreshTask == this) {
                refreshTask = null;
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Publishing routes the rows to onProgressUpdate on the UI thread, where the adapter
            // may be changed.
            publishProgress(loadData(pageIndex));
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            resolveListViewVisibility();
            // Clearing the field lets the next scroll event start another task.
            refreshTask = null;
        }
    }

    private class UpdatePageTask extends PageTask {

        UpdatePageTask(int pageIndex) {
            super(pageIndex);
        }

        @Override
        protected final void onProgressUpdate(ArrayList... progress) {
            int fromIndex = getStartIndex(pageIndex);
            // Skips the update if the list has shrunk so that the page no longer starts inside it.
            if(adapter.getItemCount() > fromIndex) {
                updateAdapter(progress[0], pageIndex);
            }
        }
    }

    private class AppendPageTask extends PageTask {

        AppendPageTask(int pageIndex) {
            super(pageIndex);
        }

        @Override
        protected final void onProgressUpdate(ArrayList... progress) {
            // Adds the rows after the existing ones and records whether this was the final page.
            appendToAdapter(progress[0], pageIndex);
        }
    }
}
