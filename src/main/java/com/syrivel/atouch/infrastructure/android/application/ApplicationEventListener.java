package com.syrivel.atouch.infrastructure.android.application;

import android.content.Context;

/**
 * Plugin that ATouchApplication hands the application context to when the process starts,
 * typically to register itself on the BaseEventBus.
 */
public interface ApplicationEventListener {

    void registerTo(Context applicationContext);
}
