package com.syrivel.atouch.infrastructure.android.task;

import android.content.Context;

/**
 * Plugin run from ATouchApplication.onCreate, once per process, before any activity starts.
 */
public interface ApplicationStartupTask {

    void run(Context context);
}
