/*
 * Tracks Bluetooth for the permission flow: it reports whether the adapter is on, can switch it,
 * and while started forwards each adapter state broadcast to the callback. The adapter counts as
 * present only if the device has one and both Bluetooth permissions are granted. This is decided
 * once at construction, and every other method returns false or does nothing when it is absent.
 * start and stop must be paired on the same instance, since stop unregisters the receiver.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

class BluetoothStatusObserver extends AbstractPermissionStatusObserver
{
    private final BluetoothAdapter bluetoothAdapter;
    private final boolean bluetoothExists;
    /**
     * Shared by all instances: the resource is read on the first featureIncluded call and cached
     * for the process.
     */
    private static Boolean featureIncluded = null;

    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            final String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED))
            {
                // ERROR is the fallback when the extra is missing, so the callback can receive it
                // as well as the real states.
                final int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                getCallback().onBluetoothStatusChanged(bluetoothState);
            }
        }
    };

    BluetoothStatusObserver(Context context, PermissionCallbacks callback)
    {
        super(context, callback);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Evaluated once, so permissions granted later are not seen by this instance.
        bluetoothExists = (bluetoothAdapter != null && selfPermissionGranted(Manifest.permission.BLUETOOTH) && selfPermissionGranted(Manifest.permission.BLUETOOTH_ADMIN));
    }

    public boolean adapterExists()
    {
        return bluetoothExists;
    }

    @Override
    public boolean enabled()
    {
        return bluetoothExists && bluetoothAdapter.isEnabled();
    }

    static boolean featureIncluded(Context context)
    {
        if (featureIncluded == null)
        {
            featureIncluded = PermissionManager.getResourceBool(context, "telmeno_beacons_enabled");
        }
        return featureIncluded;
    }

    /**
     * Si le bluetooth existe, on le désactive
     */
    public void disable()
    {
        if (bluetoothExists)
        {
            bluetoothAdapter.disable();
        }
    }

    /**
     * Si le bluetooth existe, on l'active
     */
    public void enable()
    {
        if (bluetoothExists)
        {
            bluetoothAdapter.enable();
        }
    }

    public void start()
    {
        if (bluetoothExists)
        {
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            getContext().registerReceiver(bluetoothReceiver, filter);
        }
    }

    public void stop()
    {
        if (bluetoothExists)
        {
            getContext().unregisterReceiver(bluetoothReceiver);
        }
    }
}
