/*
 * Reports the app's own geolocation switch, a boolean preference that counts as on when never set.
 * While started, it calls the callback whenever that preference key changes. start and stop
 * register and unregister the same listener object.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;

class InAppLocationStatusObserver extends AbstractPermissionStatusObserver
{
    private SharedPreferencesWrapper preferencesWrapper;

    private final SharedPreferences.OnSharedPreferenceChangeListener locationReceiver = new SharedPreferences.OnSharedPreferenceChangeListener()
    {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
        {
            // Changes to any other preference key are ignored.
            if ("geolocation_enable_key".equals(key))
            {
                getCallback().onLocationStatusChanged();
            }
        }
    };

    InAppLocationStatusObserver(Context context, PermissionCallbacks callback, SharedPreferencesWrapper preferencesWrapper)
    {
        super(context, callback);
        this.preferencesWrapper = preferencesWrapper;
    }

    @Override
    public boolean enabled()
    {
        // Defaults to true, so a fresh install counts as enabled.
        return preferencesWrapper.readBoolean("geolocation_enable_key", true);
    }

    public void start()
    {
        preferencesWrapper.registerOnSharedPreferenceChangeListener(locationReceiver);
    }

    public void stop()
    {
        preferencesWrapper.unregisterOnSharedPreferenceChangeListener(locationReceiver);
    }
}
