/*
 * Shows the permission onboarding page, with one button each for location, Bluetooth and
 * notifications, plus a switch for showing the page at app launch. It builds a PermissionManager
 * with itself as the callback, so the manager's observers report status changes to the three
 * status methods at the end, and each of those redraws the buttons through updateUI. Status
 * observers are started in onResume and stopped in onPause. Buttons are hidden when the show is
 * not live or their feature is not included. Leaving asks for confirmation while any counted
 * service stays disabled.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public class PermissionFragment extends OnboardingFragment implements PermissionCallbacks {

    private PermissionManager permissionManager;
    private Button bnLocation;
    private Button bnBluetooth;
    private Button bnNotification;

    public PermissionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sendStat("openPermissionPage");
        // Passing this fragment as the callback routes activity results and status changes back
        // here. The manager must exist before onViewCreated, which reads it immediately.
        permissionManager = new PermissionManager(getContext(), this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        // Every init step works on the created view, so nothing is set up when no view was
        // returned.
        if (view != null) {
            initBackground(view);
            initShowAgainCheckbox(view);
            initButtons(view);
            updateUI();
        }
    }

    private void sendStat(String from) {
        StatisticSender.send(getContext(), EventStatType.PERMISSION_PAGE, from, Constants.EMPTY_STRING);
    }

    private void initBackground(View view) {
    }

    private void initShowAgainCheckbox(View view) {
        final Switch checkboxShowAgain = (Switch)view.findViewById(R.id.permission_dialog_checkbox);
        // Reflects the stored show-at-launch choice, which defaults to true when the user never
        // changed it.
        checkboxShowAgain.setChecked(permissionManager.userWantsToShowAtLaunch());
        checkboxShowAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean show = checkboxShowAgain.isChecked();
                permissionManager.setUserChosenShowAtLaunch(show);
                sendStat(show ? "show_every_day_enabled" : "show_every_day_disabled");
            }
        });

        // Opening the page from PermissionActivity, or on the first launch, clears the
        // first-launch flag. After that, launch display depends on the daily rule and the user's
        // choice.
        if (getActivity() instanceof PermissionActivity || permissionManager.isFirstAppLaunch()) {
            permissionManager.confirmFirstAppLaunch();
        }
    }

    private void initButtons(View view) {
        LinearLayout buttonsSection = (LinearLayout)view.findViewById(R.id.permission_dialog_buttons_section);

        bnLocation = (Button)buttonsSection.findViewById(R.id.permission_dialog_button_location);
        bnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionManager.showDeviceLocationPermissions();
            }
        });

        bnBluetooth = (Button)buttonsSection.findViewById(R.id.permission_dialog_button_bluetooth);
        // Without a Bluetooth adapter the button gets no listener. It is also hidden below,
        // because includeBluetooth requires bluetoothExists.
        if (permissionManager.bluetoothExists()) {
            bnBluetooth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the adapter and greys out the button. The button stays disabled
                    // until onBluetoothStatusChanged sees STATE_ON or STATE_OFF.
                    permissionManager.setBluetoothAdapterEnabled(!permissionManager.isBluetoothEnabled());
                    bnBluetooth.setEnabled(false);
                    bnBluetooth.setTextColor(ContextCompat.getColor(getContext(),
                            R.color.permission_dialog_button_text_color_disabled));

                }
            });
        }

        bnNotification = (Button)buttonsSection.findViewById(R.id.permission_dialog_button_notifications);
        bnNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionManager.showNotificationSettings();
            }
        });

        // Hide buttons when feature is not included
        boolean showLive = permissionManager.isShowLive();
        // Location and Bluetooth are offered only while the show is live and either the location
        // or the beacons feature is included. For example, if the show is not live, the location
        // description and both the location and Bluetooth buttons are hidden.
        boolean includeLocation = showLive &&
                (permissionManager.checkFeatureIncluded(getContext(),
                        PermissionManager.IncludedFeatures.LOCATION)
                || permissionManager.checkFeatureIncluded(getContext(),
                        PermissionManager.IncludedFeatures.BEACONS));
        boolean includeBluetooth = includeLocation && permissionManager.bluetoothExists();

        // A null entry means the view stays visible. Each non-null entry is a view to hide.
        for (View section : new View[] {
                // when show is not live, we have to hide every GPS/Location service stuff
                showLive ? null : view.findViewById(R.id.permission_dialog_button_location_description),
                includeLocation ? null : bnLocation,
                includeBluetooth ? null : bnBluetooth
        }) {
            if (section != null) {
                section.setVisibility(View.GONE);
            }
        }

        // Stores the current time at minute precision. shouldDisplayToday and the forced-display
        // check in PermissionManager compare against this value.
        permissionManager.confirmDisplayedToday();
    }

    private void updateUI() {
        updateButton(bnLocation, permissionManager.isLocationEnabled(), R.drawable.pd_geoloc_disabled_w,
                R.string.permission_button_location_on,
                R.string.permission_button_turn_location_on, "geolocation");

        updateButton(bnBluetooth, permissionManager.isBluetoothEnabled(), R.drawable.pd_bluetooth_disabled_w,
                R.string.permission_button_bluetooth_on,
                R.string.permission_button_turn_bluetooth_on, "bluetooth");

        updateButton(bnNotification, permissionManager.isNotificationEnabled(), R.drawable.pd_notifications_disabled_w,
                R.string.permission_button_notification_on,
                R.string.permission_button_turn_notifications_on, "notifications");
    }

    /**
     * An enabled service gives a disabled button with a check icon, the enabled background and no
     * elevation. A disabled service gives a clickable button showing the icon passed as
     * resIdImageEnabled, with a raised shadow. Each call also sends a stat such as
     * "bluetooth_enabled", so every updateUI sends three events.
     */
    private void updateButton(Button button, boolean serviceEnabled,
                         int resIdImageEnabled, int resIdTextEnabled, int resIdTextDisabled,
                         String statsName) {
        button.setEnabled(!serviceEnabled);
        button.setTextColor(ContextCompat.getColor(getContext(),
                R.color.permission_dialog_button_text_color));
        button.setBackgroundColor(ContextCompat.getColor(getContext(), serviceEnabled ?
                R.color.permission_dialog_button_background_color_service_enabled :
                R.color.permission_dialog_button_background_color));

        // The text is a string resource id, chosen by the service state.
        button.setText(serviceEnabled ? resIdTextEnabled : resIdTextDisabled);

        // Elevation is applied only above Lollipop. The 3 dp value is converted to pixels, giving
        // 6 px at a display density of 2.0.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            int lolliposhShadowSize = 3;
            float shadow = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lolliposhShadowSize,
                    getResources().getDisplayMetrics());
            button.setElevation(serviceEnabled ? 0 : shadow);
        }

        button.setCompoundDrawablesRelativeWithIntrinsicBounds(
                serviceEnabled ? R.drawable.pd_check_w : resIdImageEnabled, 0, 0, 0);

        sendStat(statsName + (serviceEnabled ? "_enabled" : "_disabled"));
    }

    @Override
    protected boolean canCallNextPage() {
        boolean canCallNext = true;
        // When a service is off, the method shows a confirmation dialog and returns false.
        // Choosing OK calls callNextPage itself, while Cancel or dismissing the dialog keeps the
        // user on the page. With all services on, it returns true at once.
        if (permissionManager.anyServiceDisabled()) {
            DialogBuilderFactory
                    .newAlertDialogBuilder(getContext())
                    .setIcon(R.drawable.icon)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.permission_prompt_continue)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            callNextPage();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // do nothing
                        }
                    })
                    .setCancelable(true)
                    .create().show();
            canCallNext = false;
        }
        return canCallNext;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Settings may have changed while the page was away, so the observers restart and the
        // buttons are redrawn.
        permissionManager.resumeObservers(true);
        updateUI();
    }

    @Override
    public void onPause() {
        super.onPause();
        permissionManager.resumeObservers(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sendStat("closePermissionPage");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The buttons are redrawn after returning from any settings screen or request.
        updateUI();

        // Returning from device location settings opens the app's own location settings next.
        if (requestCode == DEVICE_LOCATION_SETTINGS_REQUEST_CODE) {
            permissionManager.showAppLocationSettings();
        }
    }

    @Override
    public void execActivityForResult(Intent intent, int resultCode) {
        // Started from the fragment, so the result arrives in this fragment's onActivityResult.
        startActivityForResult(intent, resultCode);
    }

    @Override
    public void execPermissionForResult(@NonNull String[] permissions, int resultCode) {
        requestPermissions(permissions, resultCode);
    }

    @Override
    public void onBluetoothStatusChanged(int state) {
        // Transitional Bluetooth states are ignored, so a button greyed out by a click stays
        // disabled until the state settles. After updateUI, the button is enabled only for
        // STATE_OFF, which lets the user turn Bluetooth back on.
        switch (state) {
            case BluetoothAdapter.STATE_ON:
            case BluetoothAdapter.STATE_OFF:
                updateUI();
                bnBluetooth.setEnabled(BluetoothAdapter.STATE_OFF == state);
                break;
        }
    }

    @Override
    public void onLocationStatusChanged() {
        updateUI();
    }

    @Override
    public void onNotificationStatusChanged() {
        updateUI();
    }

}
