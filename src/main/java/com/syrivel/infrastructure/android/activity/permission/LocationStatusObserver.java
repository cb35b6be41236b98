/*
 * Decides whether location is usable, which needs both the device location setting on and the fine
 * location permission granted, and sends the user to whichever is missing. While started, each
 * provider-change broadcast triggers the callback. showPermissionSettings picks the screen: device
 * settings when location is off system-wide, otherwise a runtime permission request. The feature
 * switch is read once from a boolean resource and cached for the process.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class LocationStatusObserver extends AbstractPermissionStatusObserver
{
    private static Boolean featureIncluded = null;

    private final BroadcastReceiver locationReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            final String action = intent.getAction();
            if (action.equals(LocationManager.PROVIDERS_CHANGED_ACTION))
            {
                getCallback().onLocationStatusChanged();
            }
        }
    };

    LocationStatusObserver(Context context, PermissionCallbacks callback)
    {
        super(context, callback);
    }

    @Override
    protected boolean enabled()
    {
        return enabledForDevice() && enabledForApp();
    }

    static boolean featureIncluded(Context context)
    {
        if(featureIncluded == null)
        {
            featureIncluded = PermissionManager.getResourceBool(context, "telmeno_geolocation_enabled");
        }
        return featureIncluded;
    }

    private boolean enabledForDevice()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // Defaults to off, so a missing setting counts as disabled.
            int mode = Settings.Secure.LOCATION_MODE_OFF;
            try
            {
                mode = Settings.Secure.getInt(getContext().getContentResolver(), Settings.Secure.LOCATION_MODE);
            }
            catch(Settings.SettingNotFoundException e) { /*Do nothing*/ }

            // Any mode other than off counts, whether it uses sensors only, battery saving or high
            // accuracy.
            return (mode != Settings.Secure.LOCATION_MODE_OFF);
        }
        else
        {
            // Before KitKat the setting is a comma-separated list of allowed providers; null or
            // empty means location is off.
            String locationProviders = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    private boolean enabledForApp()
    {
        return selfPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private Date[] getGeolocationDays()
    {
        SQLiteQuery query = SQLiteQueryFactory.buildShowDataQueryWithNoParameter(
                getContext(),
                R.string.sql_req_get_geolocation_days);

        return query.applyTemplate(new SQLiteQuery.SqliteTemplate<Date[]>()
        {
            @Override
            public Date[] execute(Cursor cursor) throws Exception
            {
                List<Date> result = new ArrayList<>();
                // Reads the current row before the first moveToNext, so the cursor must already
                // sit on the first row when execute is called. The empty array passed below is the
                // fallback value.
                do
                {
                    // Only column 0 is read, one date per row.
                    result.add(SQLiteQueryUtils.parseEditionConfigDate(cursor.getString(0)));
                }
                while (cursor.moveToNext());
                return result.toArray(new Date[] {});
            }
        }, new Date[]{});
    }

    private void showDeviceLocationSettings()
    {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // This request code marks the return from the device location settings.
        getCallback().execActivityForResult(intent, PermissionCallbacks.DEVICE_LOCATION_SETTINGS_REQUEST_CODE);
    }

    void showAppLocationSettings()
    {
        // Does nothing when device location is off or the permission is already granted.
        if(enabledForDevice())
        {
            if(!enabledForApp())
            {
                // Fine and coarse are requested together under one code, while only fine is
                // checked by enabledForApp().
                getCallback().execPermissionForResult(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PermissionCallbacks.LOCATION_PERMISSION_REQUEST_CODE);
            }
        }
    }

    void showPermissionSettings()
    {
        // The device setting takes priority: the runtime permission is not requested until
        // location is on for the device.
        if(!enabledForDevice())
        {
            // Affichage des paramètres de l'appareil
            showDeviceLocationSettings();
        }
        else
        {
            // Affichage des paramètres de l'application
            showAppLocationSettings();
        }
    }

    public void start()
    {
        // Registered on the observer's context; stop must be called on the same instance to
        // unregister it.
        IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        getContext().registerReceiver(locationReceiver, filter);
    }

    public void stop()
    {
        getContext().unregisterReceiver(locationReceiver);
    }
}
