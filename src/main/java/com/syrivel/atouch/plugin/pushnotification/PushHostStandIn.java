package com.syrivel.atouch.plugin.pushnotification;

import android.content.Context;

/**
 * Stands in for the push messaging host (a push server over Google messaging), which this build
 * does not include. Registering does nothing.
 */
class PushHostStandIn {

    void register(Context applicationContext) {
    }
}
