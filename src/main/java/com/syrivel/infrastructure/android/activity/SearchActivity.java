/*
 * Shows search results as a page whose id comes from a string resource, reusing the page loading
 * of its parent. On creation it reads the search query from the intent, sends a search statistic
 * scoped "global" and stores the query with the current date in the user's history. After each
 * page load it waits for a layout pass, then routes list item clicks to the clicked search item.
 */
package com.syrivel.infrastructure.android.activity;

import android.app.SearchManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.domain.entity.userdata.UserSearch;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.list.CustomListView;
import com.syrivel.infrastructure.android.view.search.SearchViewItem;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.Date;

public class SearchActivity extends PageFragmentActivity {

    @Override
    protected String getPageId() {
        return getString(R.string.search_result_menu_page_id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate, which has already set up the pager; the page itself loads
        // later, in onStart.
        String query = getIntent().getStringExtra(SearchManager.QUERY);
        sendStatEvent(query);
        saveSearchHistory(query);
    }

    private void saveSearchHistory(String query) {
        UserSearch userSearch = new UserSearch(new Date(), query);
        UserDataProvider.insert(this, userSearch);
    }

    private void sendStatEvent(String query) {
        StatisticSender.sendFromCurrentPage(this, EventStatType.DO_SEARCH, query, "global");
    }

    @Override
    protected synchronized void loadPage(XMLNode node) {
        super.loadPage(node);
        final View rootLayout = getWindow().getDecorView();
        ViewTreeObserver vto = rootLayout.getViewTreeObserver();
        // The lookup waits for the next layout pass so that it runs after the page load has laid
        // out its views, not while they are still being built.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removed on first call so the click listener is set only once per load rather
                // than on every later layout.
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                CustomListView listView = (CustomListView) findViewById(R.id.custom_list_view_id);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemClick, int position, long id) {
                        // Each row of this list is expected to be a SearchViewItem, which handles
                        // its own selection.
                        SearchViewItem item = (SearchViewItem) itemClick;
                        item.onSearchSelected();
                    }
                });

            }
        });
    }
}
