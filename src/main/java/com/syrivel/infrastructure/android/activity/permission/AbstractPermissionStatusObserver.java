/*
 * Base for observers that each watch one permission or setting and report changes through a shared
 * PermissionCallbacks. It holds the context and the callback, requires subclasses to say whether
 * their feature is enabled, and offers a self-permission check. It also offers a jump to the app's
 * system details screen, whose result returns under the request code the caller gives.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.PermissionChecker;

abstract class AbstractPermissionStatusObserver
{
    private final Context context;
    private final PermissionCallbacks callback;

    AbstractPermissionStatusObserver(Context context, PermissionCallbacks callback)
    {
        this.context = context;
        this.callback = callback;
    }

    Context getContext()
    {
        return context;
    }

    PermissionCallbacks getCallback()
    {
        return callback;
    }

    protected abstract boolean enabled();

    boolean selfPermissionGranted(String permission)
    {
        return PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
    }

    void showAppSettings(int reqCode)
    {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        final Uri uri = Uri.fromParts("package", getContext().getPackageName(), "Permissions");
        intent.setData(uri);
        getCallback().execActivityForResult(intent, reqCode);
    }
}
