/*
 * Creates a NaoClient when the application's onCreate event arrives on the event bus, but only
 * when that event did not come from ApplicationLoaderActivity, which the code takes as a restart
 * after the app was killed. registerTo must run first, because it stores the context the client is
 * built with and subscribes this handler to the bus.
 */
package com.syrivel.android.geolocation.telmeno.service;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.application.ApplicationEventListener;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnCreateEvent;
import com.syrivel.atouch.infrastructure.android.task.ApplicationLoaderActivity;
import com.squareup.otto.Subscribe;

/**
 * This class allows to hook the lifecycle of the application.
 */
public class TelmeNoLifecycleHandler implements ApplicationEventListener {

    private Context context;
    private NaoClient naoClient;

    @Override
    public void registerTo(Context applicationContext) {
        this.context = applicationContext;
        BaseEventBus.register(this);
    }

    @Subscribe
    /**
     * use when the onCreate event is received
     */ public void onCreateEvent(OnCreateEvent onCreateEvent) {
        boolean restartedAfterAppWasKilled = onCreateEvent.getActivityType() != ApplicationLoaderActivity.class;

        // The null check keeps a single client per handler even if several qualifying onCreate
        // events arrive.
        if (naoClient == null && restartedAfterAppWasKilled) {
            naoClient = new NaoClient(context);
        }

    }
}
