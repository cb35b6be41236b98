package com.syrivel.infrastructure.android.utils;

import android.os.Handler;

import com.syrivel.common.event.Event;

/**
 * Event bus whose deliveries run on the handler's thread (the main thread for a main-looper
 * handler): push only queues the delivery, which happens once the looper reaches it, in push
 * order.
 */
public class HandlerEventBus extends AndroidEventBus {

    private final Handler handler;

    public HandlerEventBus(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void push(final Event event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(event);
            }
        });
    }
}
