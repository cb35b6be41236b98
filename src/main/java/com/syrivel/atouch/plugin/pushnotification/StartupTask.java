package com.syrivel.atouch.plugin.pushnotification;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.task.ApplicationStartupTask;

public class StartupTask implements ApplicationStartupTask {

    /**
     * We store a reference to the client in order to be sure of the uniqueness of the client
     */
    private Client pushNotificationClient = null;

    @Override
    public void run(Context context) {
        // Calling run again on the same task keeps the first Client. A new StartupTask instance
        // would create another one.
        if (pushNotificationClient == null) {
            pushNotificationClient = new Client(context);
        }
    }
}
