/*
 * Contract between the permission page and its helpers: helpers launch settings screens or runtime
 * permission requests through the host, and report service status changes back to it.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.content.Intent;
import android.support.annotation.NonNull;

public interface PermissionCallbacks {
    /**
     * Request codes are offset from 100 so results can be told apart in onActivityResult. Each
     * code is the base plus one to six; for example, device location settings is 101 and calendar
     * is 106.
     */
    public static final int BASE_REQUEST_CODE = 100;
    public static final int DEVICE_LOCATION_SETTINGS_REQUEST_CODE = BASE_REQUEST_CODE + 1;
    public static final int APP_LOCATION_SETTINGS_REQUEST_CODE = BASE_REQUEST_CODE + 2;
    public static final int NOTIFICATION_SETTINGS_REQUEST_CODE = BASE_REQUEST_CODE + 3;
    public static final int LOCATION_PERMISSION_REQUEST_CODE = BASE_REQUEST_CODE + 4;
    public static final int CAMERA_PERMISSION_REQUEST_CODE = BASE_REQUEST_CODE + 5;
    public static final int CALENDAR_PERMISSION_REQUEST_CODE = BASE_REQUEST_CODE + 6;

    void execActivityForResult(Intent intent, int resultCode);
    void execPermissionForResult(@NonNull String[] permissions, int resultCode);
    void onLocationStatusChanged();
    void onNotificationStatusChanged();
    void onBluetoothStatusChanged(int status);
}
