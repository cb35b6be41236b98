package com.syrivel.infrastructure.android.activity.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;
import com.syrivel.infrastructure.android.activity.HomeActivity;
import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * With the show live and location off, the first launch opens the onboarding page; its
 * location button asks for the permission, leaving with a service off asks first, and unticking
 * "show at launch" keeps the page away on the next launch.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Test
    public void theOnboardingPageShowsAtFirstLaunchUntilTheUserUnticksIt() {
        // Geolocation dev mode makes the show count as live, as on the show days.
        new SharedPreferencesWrapper(Host.app()).writeBoolean("geolocation_enable_dev_key", true);
        Host host = new Host();
        Activity onboarding = host.start();
        assertTrue(onboarding instanceof OnboardingActivity);

        onboarding.findViewById(R.id.permission_dialog_button_location).performClick();
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(onboarding).getLastRequestedPermission().requestedPermissions);

        onboarding.findViewById(R.id.permission_dialog_checkbox).performClick();
        onboarding.findViewById(R.id.welcome_activity_button_quit).performClick();
        AlertDialog confirmation = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(1000);
        assertTrue(host.current() instanceof HomeActivity);

        assertTrue(new Host().start() instanceof HomeActivity);
    }

    @Test
    public void thePageIsDueOnlyWhileAServiceIsOffAndTheUserWantsItOrItIsANewDay() {
        SharedPreferencesWrapper preferences = new SharedPreferencesWrapper(Host.app());
        PermissionManager manager = new PermissionManager(Host.app());
        assertFalse("the show is not live: nothing is off", manager.shouldShowPermissionPageAtAppLaunch());

        preferences.writeBoolean("geolocation_enable_dev_key", true);
        assertTrue(manager.shouldShowPermissionPageAtAppLaunch());
    }
}
