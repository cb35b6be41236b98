package com.syrivel.atouch.infrastructure.android.task;

import android.content.Context;

/**
 * Plugin run by ApplicationLoaderActivity on a background thread once the startup tasks are done.
 * A failure closes the application with an initialisation error.
 */
public interface PostStartupTask {

    void run(Context context) throws Exception;
}
