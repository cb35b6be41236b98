/*
 * Static wrapper around one process-wide Otto Bus. post moves delivery onto the main thread when
 * called from another thread. register logs failures instead of throwing, while unregister lets
 * Otto's exceptions through. register and unregister are not moved to the main thread, so callers
 * must already be on it.
 */
package com.syrivel.atouch.infrastructure.android.application.event;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.squareup.otto.Bus;

public class BaseEventBus {

	/**
	 * A Bus built with the no-argument constructor enforces main-thread use in Otto, which is why
	 * post hands work to the main-thread handler.
	 */
	private static Bus eventBus = new Bus();

    private static final String EVENT_REGISTER_ERROR = "Event_register_Error";

    private static final Handler mHandler = new Handler(Looper.getMainLooper());

	private String identifier = "";

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private BaseEventBus() {
	}

    public static Bus getEventBusInstance(){
        return eventBus;
    }

	public static void post(final Object event){
        // On the main thread, subscribers run before post returns. From any other thread the event
        // is queued, and post returns before delivery.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            eventBus.post(event);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventBus.post(event);
                }
            });
        }
    }

	public static void register(Object object){
        try {
            eventBus.register(object);
        } catch (Exception e) {
            Log.e(EVENT_REGISTER_ERROR, "Register Event: " + object);
        }
    }

	public static void unregister(Object object){
        // Otto throws if the object is not registered, and that is not caught here.
        eventBus.unregister(object);
    }
}
