/*
 * Base for fragment activities with the same lifecycle events and slide animations as the plain
 * base class. It also reads a page id and a parameter id from the launching intent.
 * storePageInHistory pushes the page id into the application's navigation history, and back
 * navigation pops it. Bus registration starts in onStart but lasts until onDestroy, so a stopped
 * activity keeps receiving events.
 */
package com.syrivel.atouch.infrastructure.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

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

public abstract class AbstractFragmentActivity extends FragmentActivity {

    private Logger logger;

    {
        LoggerFactory loggerFactory = new LoggerFactory();
        logger = loggerFactory.createLoggerFor(this);
    }

    /**
     * getStringExtra returns null when the intent has no "PAGE_KEY" extra, and that null is passed
     * on to the history by storePageInHistory.
     */
    protected String getPageId() {
        return getIntent().getStringExtra("PAGE_KEY");
    }

    /**
     * Null when the "targetParameterValue" extra is absent.
     */
    protected String getParameterId() {
        return getIntent().getStringExtra("targetParameterValue");
    }

    protected ATouchApplication getATouchApplication() {
        return (ATouchApplication) getApplication();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        postApplicationEvent(new OnCreateEvent(getClass()));
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        logger.debug("onCreate called");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        ATouchApplication application = (ATouchApplication) getApplicationContext();
        // Pops the entry that storePageInHistory pushed for this page.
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
        logger.debug("onResume called");
        super.onResume();
    }

    @Override
    protected void onStart() {
        postApplicationEvent(new OnStartEvent());
        // Runs again on every restart after onStop, while unregistering only happens in onDestroy.
        // BaseEventBus.register logs a failed registration instead of throwing.
        BaseEventBus.register(this);
        logger.debug("onStart called");
        super.onStart();
    }

    @Override
    protected void onStop() {
        postApplicationEvent(new OnStopEvent());
        logger.debug("onStop called");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The single unregister, balancing the registration in onStart.
        BaseEventBus.unregister(this);
        logger.debug("onDestroy called");
        super.onDestroy();
    }

    private void postApplicationEvent(Object event) {
        BaseEventBus.post(event);
    }

    /**
     * Subclasses call this to record their page. The flag is stored with the page id in the
     * application's history.
     */
    public void storePageInHistory(boolean pageHasSlideView){
        ATouchApplication application = (ATouchApplication) getApplicationContext();
        application.addPageToNavigationHistory(getPageId(), pageHasSlideView);
    }

}
