package com.syrivel.atouch.infrastructure.android;

import android.app.Application;

/**
 * Lets ATouchApplication name Application.ActivityLifecycleCallbacks without qualification in its
 * implements clause, where inherited member types are not in scope.
 */
public interface ActivityLifecycleCallbacks extends Application.ActivityLifecycleCallbacks {
}
