/*
 * Builds the action bar menu for a page described by an XML node. It first inflates the base menu
 * and wires its search view to the activity's searchable configuration. Share and tutorial entries
 * are added only when the page node contains the matching nodes. Finally, an overflow spinner is
 * filled from a style factory keyed by the page's menu id.
 */
package com.syrivel.android.uicomponents.menu;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.menu.style.MenuItemStyleFactory;
import com.syrivel.infrastructure.android.utils.ActionUtils;
import com.syrivel.infrastructure.android.utils.TutorialUtils;
import com.syrivel.infrastructure.plist.XMLNode;

public class ActionMenuInflater {

    public static void inflate(Activity activity, Menu menu, XMLNode forPage) {
        // The "actionMenu" attribute is used twice: to keep tutorials off the main menu, and as
        // the key for the overflow adapter.
        String menuAppDriverId = forPage.getAttribute("actionMenu");
        MenuInflater inflater = activity.getMenuInflater();

        inflater.inflate(R.menu.action_bar_pages_activity, menu);

        SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        // Relies on the action_search item being present in the menu just inflated above.
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));

        if (ActionUtils.containShareActionsNode(forPage)) {
            inflater.inflate(R.menu.share_menu, menu);
        }

        // The tutorial entry is skipped on the page whose menu id is "mainmenu", compared
        // case-insensitively.
        if (TutorialUtils.containTutorialRef(forPage)
                && !menuAppDriverId.equalsIgnoreCase("mainmenu")) {
            inflater.inflate(R.menu.tutorial_menu, menu);
        }

        // add application context menu button
        createOverlayMenu(activity, menuAppDriverId, menu, inflater);
     }

    /**
     * The overflow item is inflated only when the adapter exists and has at least one entry, so a
     * null or empty adapter leaves no overflow button; missing item or action view is skipped
     * silently.
     */
    private static void createOverlayMenu(Context context, String menuId, Menu menu, MenuInflater inflater) {
        SpinnerAdapter adapter = MenuItemStyleFactory.createToolbarOverlayMenuAdapter(context, menuId);
        if (adapter != null && adapter.getCount() > 0) {
            inflater.inflate(R.menu.actionbar_overflow_menu, menu);
            MenuItem menuItem = menu.findItem(R.id.item_overflow);
            if (menuItem != null) {
                Spinner spinner = (Spinner) menuItem.getActionView();
                if (spinner != null) {
                    spinner.setAdapter(adapter);
                }
            }
        }
    }
}
