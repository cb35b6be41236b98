/*
 * Sets up an activity's navigation drawer and action bar. A custom action bar view toggles the
 * drawer when tapped, and a drawer toggle needs the activity to forward onPostCreate and menu
 * selections through this class. The drawer list's adapter is rebuilt on a background thread. The
 * subscriber methods handle bus events: counter updates go both to the action bar bell and to a
 * drawer list rebuild, tab selections rebuild the list, and resume or stop closes the drawer.
 */
package com.syrivel.android.uicomponents.menu;

import android.app.ActionBar;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.menu.adapter.SideBarAdapter;
import com.syrivel.android.uicomponents.menu.parsing.CounterList;
import com.syrivel.android.uicomponents.menu.style.MenuItemStyleFactory;
import com.syrivel.atouch.infrastructure.android.activity.AbstractFragmentDrawerActivity;
import com.syrivel.atouch.infrastructure.android.application.event.OnNotificationCounterUpdateEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnPageTabSelectedEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnResumeEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStopEvent;
import com.squareup.otto.Subscribe;

public class DrawerMenu {
    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final ActionBarDrawerToggle drawerToggle;
    private final ActionBar actionBar;
    private final ActionBarNotificationCounter actionBarNotificationCounter;
    private final ListView drawerMenuItemView;
    /**
     * The adapter-building task in flight, or null when idle; a non-null value blocks a second
     * build.
     */
    private AsyncTask<Void, Void, SideBarAdapter> task;

    public DrawerMenu(Activity activity) {
        this.activity = activity;

        this.drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Built before the action bar check, so onPostCreate and onMenuItemSelected work even when
        // the activity has no action bar.
        this.drawerToggle = newDrawerToggle();

        this.actionBar = activity.getActionBar();
        // Without an action bar, neither the custom view nor its tap handler is set up.
        if (actionBar != null) {
            setupActionBarProperties();
            setupToggleButtonEventHandlers();
        }
        this.drawerMenuItemView = (ListView) activity.findViewById(R.id.left_drawer);
        this.actionBarNotificationCounter = new ActionBarNotificationCounter(activity);
    }

    private ActionBarDrawerToggle newDrawerToggle() {
        return new ActionBarDrawerToggle(activity, drawerLayout,
                R.drawable.ic_navigation_drawer,
                R.string.drawer_open, R.string.drawer_close);
    }

    private void setupActionBarProperties() {
        // The navigation mode is set only below Lollipop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        }
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setStackedBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.action_bar_background));
        View customView = actionBar.getCustomView();
        // The custom view is replaced unless it is already the action_bar_view layout, so repeated
        // setup keeps an existing bar.
        if (customView == null || customView.getId() != R.id.action_bar_view) {
            actionBar.setCustomView(R.layout.action_bar_home);
        }
        fixHomeIconAppearance();
    }

    private void fixHomeIconAppearance() {
        // replace standard app icon
        actionBar.setDisplayShowHomeEnabled(true);
        // Hides the logo inside the custom view; a custom view without that id is left untouched.
        View homeIcon = actionBar.getCustomView().findViewById(R.id.action_bar_logo);
        if (homeIcon != null) {
            homeIcon.setVisibility(View.GONE);
        }
    }

    private void setupToggleButtonEventHandlers() {
        View view = actionBar.getCustomView();
        // A tap anywhere on the custom bar opens the start-edge drawer, or closes all drawers if
        // it is already open.
        view.findViewById(R.id.action_bar_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawers();
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });
    }

    /**
     * Call from the activity's onPostCreate so the toggle icon matches the drawer state after a
     * restore.
     */
    public void onPostCreate() {
        drawerToggle.syncState();
    }

    /**
     * Returns true when the toggle consumed the item, such as the home button; the caller should
     * then stop handling it.
     */
    public boolean onMenuItemSelected(MenuItem item) {
        return drawerToggle.onOptionsItemSelected(item);
    }

    /**
     * Returns false when a build is already running or the layout has no drawer list. Refresh
     * requests made during a build are dropped, not queued. The task field is cleared in
     * onPostExecute on the main thread, which allows the next build.
     */
    private boolean newTask() {
        boolean started = false;
        if (task == null && drawerMenuItemView != null) {
            task = new AsyncTask<Void, Void, SideBarAdapter>() {
                @Override
                protected SideBarAdapter doInBackground(Void... params) {
                    return MenuItemStyleFactory.createDrawerMenuAdapter(activity);
                }

                @Override
                protected void onPostExecute(SideBarAdapter adapter) {
                    // A null adapter is still set, which empties the drawer list.
                    drawerMenuItemView.setAdapter(adapter);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    task = null;
                }
            };
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            started = true;
        }
        return started;
    }

    private void refreshMenuItems() {
        newTask();
    }

    /**
     * Reads the current total directly from CounterList instead of waiting for the next counter
     * event.
     */
    public void refreshOnResume() {
        updateToolbarAndMenuCounters(CounterList.getTotalNumberOfCounterNotification());
    }

    @Subscribe
    public void onNotificationCounterUpdateEvent(OnNotificationCounterUpdateEvent event) {
        updateToolbarAndMenuCounters(event.getTotalNumber());
    }

    private void updateToolbarAndMenuCounters(int messageCount) {
        // Only drawer activities update the bell and list; other activities ignore counts.
        if (activity instanceof AbstractFragmentDrawerActivity) {
            actionBarNotificationCounter.updateTotalCountView(activity, messageCount);
            refreshMenuItems();
        }
    }

    @Subscribe
    public void onPageTabSelectedEvent(OnPageTabSelectedEvent event) {
        refreshMenuItems();
    }

    @Subscribe
    public void onResumeEvent(OnResumeEvent event) {
        // Closing on resume and on stop keeps the drawer from staying open when the user returns
        // to the screen.
        closeDrawer();
    }

    @Subscribe
    public void onStopEvent(OnStopEvent event) {
        closeDrawer();
    }

    private void closeDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        }
    }

    /**
     * Looks the title up in the activity; if no title view exists, the call does nothing.
     */
    public void setBarTitle(String title) {
        TextView titleView = (TextView) activity.findViewById(R.id.action_bar_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
