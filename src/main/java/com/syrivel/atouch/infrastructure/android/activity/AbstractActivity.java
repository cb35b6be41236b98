/*
 * Base for plain activities that posts each lifecycle step to the shared event bus and plays slide
 * animations on entry and back navigation. Pressing back also pops the last page id from the
 * application's history. The activity is registered as a bus subscriber from onStart to onStop.
 * The permission manager is created on first use and asked on every resume whether to force the
 * permission page. The PermissionCallbacks methods are empty, so subclasses override only the ones
 * they need.
 */
package com.syrivel.atouch.infrastructure.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.syrivel.android.R;
import com.syrivel.android.common.log.factory.LoggerFactory;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnCreateEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnResumeEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStartEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStopEvent;
import com.syrivel.common.log.Logger;
import com.syrivel.infrastructure.android.activity.permission.PermissionCallbacks;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;

@Deprecated
public abstract class AbstractActivity extends Activity implements PermissionCallbacks {

    /**
     * Stays null until getPermissionManager is first called, so read it through that getter, never
     * directly.
     */
    private PermissionManager permissionManager;
    private final Logger logger;

    {
        // An instance initializer runs before any constructor body, so the logger exists before
        // the first lifecycle callback.
        LoggerFactory loggerFactory = new LoggerFactory();
        logger = loggerFactory.createLoggerFor(this);
    }

    protected ATouchApplication getATouchApplication() {
        return (ATouchApplication) getApplication();
    }

    /**
     * The first call builds the manager, passing this activity both as the host and as the
     * callback receiver. Later calls return the same instance.
     */
    public PermissionManager getPermissionManager() {
        if (permissionManager == null) {
            permissionManager = new PermissionManager(this, this);
        }
        return permissionManager;
    }

    /**
     * The callback methods below do nothing by default.
     */
    @Override
    public void onBluetoothStatusChanged(int state) {
    }

    @Override
    public void onLocationStatusChanged() {
    }

    @Override
    public void onNotificationStatusChanged() {
    }

    @Override
    public void execActivityForResult(Intent intent, int resultCode) {
    }

    @Override
    public void execPermissionForResult(@NonNull String[] permissions, int resultCode) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The event is posted before super.onCreate, so subscribers hear of the page before it is
        // set up. It carries the concrete subclass, not AbstractActivity.
        postApplicationEvent(new OnCreateEvent(getClass()));
        // Entering slides to the left and going back (onBackPressed) slides to the right.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        logger.debug("onCreate called");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        ATouchApplication application = (ATouchApplication) getApplicationContext();
        // Runs after the back navigation, keeping the application's page history in step with the
        // activity stack.
        application.popPreviousPageId();
    }


    @Override
    protected void onPause() {
        postApplicationEvent(new OnPauseEvent());
        logger.debug("onPause called");
        super.onPause();
    }

    @Override
    protected void onResume() {
        postApplicationEvent(new OnResumeEvent());
        // Checked on every resume, so a permission revoked while the activity was in the
        // background is noticed on return.
        getPermissionManager().checkForceShowPermissionPage();
        logger.debug("onResume called");
        super.onResume();
    }

    @Override
    protected void onStart() {
        postApplicationEvent(new OnStartEvent());
        // OnStartEvent is posted before this registers, so this activity does not receive its own
        // start event. OnStopEvent is posted before it unregisters, so it does receive its own
        // stop event.
        BaseEventBus.register(this);
        logger.debug("onStart called");
        super.onStart();
    }

    @Override
    protected void onStop() {
        postApplicationEvent(new OnStopEvent());
        BaseEventBus.unregister(this);
        logger.debug("onStop called");
        super.onStop();
    }

    /**
     * Goes through BaseEventBus, which delivers on the main thread even when called from
     * elsewhere.
     */
    private void postApplicationEvent(Object event) {
        BaseEventBus.post(event);
    }

}
