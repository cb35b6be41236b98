/*
 * Reports whether notifications work, which needs both system notifications allowed for the app
 * and the push service enabled in app preferences, and leads the user to fix whichever is off.
 * showAppNotificationSettings first turns the in-app preference on. If that is enough it reports
 * the change at once; otherwise it opens the system per-app notification screen, falling back to
 * the generic app details screen. Both screens return under the notification request code.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

class NotificationStatusObserver extends AbstractPermissionStatusObserver
{

    private final NotificationManagerCompat notificationManagerCompat;
    private final PushPreferencesProvider pushPreferencesProvider;

    NotificationStatusObserver(Context context, PermissionCallbacks callback)
    {
        super(context, callback);
        notificationManagerCompat = NotificationManagerCompat.from(context);
        pushPreferencesProvider = new PushPreferencesProvider(context);
    }

    @Override
    public boolean enabled()
    {
        return notificationManagerCompat.areNotificationsEnabled() && pushPreferencesProvider.serviceEnabled();
    }

    static boolean isFeatureIncluded(Context context)
    {
        return PushPreferencesProvider.isPushNotificationComponentIncluded(context);
    }

    void showAppNotificationSettings()
    {
        // Turned on before the check, so when the app's own preference was the only block, it is
        // fixed without leaving the app.
        pushPreferencesProvider.setEnabledInAppPreferences();
        if(enabled())
        {
            getCallback().onNotificationStatusChanged();
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Intent intent = new Intent();

            // Names the settings component explicitly and adds the package and uid extras. If
            // starting it throws ActivityNotFoundException, the generic app details screen is used
            // instead.
            intent.setClassName("com.android.settings", "com.android.settings.Settings$AppNotificationSettingsActivity");
            intent.putExtra("app_package", getContext().getPackageName());
            intent.putExtra("app_uid", getContext().getApplicationInfo().uid);

            try
            {
                // The code is shared with the fallback, so the caller handles either return the
                // same way.
                getCallback().execActivityForResult(intent, PermissionCallbacks.NOTIFICATION_SETTINGS_REQUEST_CODE);
            }
            catch (ActivityNotFoundException e)
            {
                fallbackToDefaultAppSettings();
            }
        }
        else
        {
            fallbackToDefaultAppSettings();
        }
    }

    private void fallbackToDefaultAppSettings()
    {
        showAppSettings(PermissionCallbacks.NOTIFICATION_SETTINGS_REQUEST_CODE);
    }
}
