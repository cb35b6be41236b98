/*
 * Adds a drawer menu to the fragment activity base. It inflates the subclass layout, builds the
 * drawer on it and shows a loading title until the subclass sets one. The drawer subscribes to the
 * bus only between onResume and onPause. It gets the first chance to handle menu items.
 */
package com.syrivel.atouch.infrastructure.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.MenuItem;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.menu.DrawerMenu;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;

public abstract class AbstractFragmentDrawerActivity extends AbstractFragmentActivity {

    protected DrawerMenu drawerMenu;

    /**
     * The layout must be set before the drawer is built in onCreate.
     */
    protected abstract @LayoutRes
    int getLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());

        // Must follow setContentView, and must come before setPageTitle, which calls through
        // drawerMenu.
        drawerMenu = new DrawerMenu(this);
        // A placeholder title until the subclass calls setPageTitle with the real one.
        setPageTitle(getString(R.string.splashscreen_loading));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The drawer's registration window (resume to pause) is narrower than the activity's own
        // (start to destroy).
        BaseEventBus.register(drawerMenu);

        drawerMenu.refreshOnResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseEventBus.unregister(drawerMenu);
    }

    protected void setPageTitle(String title) {
        drawerMenu.setBarTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // If the drawer consumes the item, this returns true and the superclass never sees it.
        return drawerMenu.onMenuItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after the superclass, once the activity's state restore is done.
        drawerMenu.onPostCreate();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so getPageId and getParameterId read the new extras when an
        // existing instance is reused.
        setIntent(intent);
    }

}
