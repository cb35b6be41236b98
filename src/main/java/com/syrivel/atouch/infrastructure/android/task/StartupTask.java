package com.syrivel.atouch.infrastructure.android.task;

import android.content.Context;

/**
 * Plugin run by ApplicationLoaderActivity on the UI thread, in registration order, before the
 * splash screen starts.
 */
public interface StartupTask {

    void run(Context context) throws Exception;
}
