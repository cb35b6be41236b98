/*
 * Records device facts into statistics preferences and reports a FIRST_STARTUP event. It only does
 * so while the shared preferences say the loader activity has not finished. run writes the device
 * name, screen resolution and installation id in turn, then sends the event. The screen size comes
 * from one of three readers, picked by the running API level.
 */
package com.syrivel.android.statistics.task;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.statistics.provider.StatisticsPreferences;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.android.task.StartupTask;
import com.syrivel.infrastructure.android.preferences.Installation;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public class InitStatisticsPreferencesStartupTask implements StartupTask {

    @Override
    public void run(Context context) {
        SherpaPreferences sherpaPkPreferences = SherpaPreferences.open(context);
        // When the loader activity is marked finished, nothing is written and no event is sent.
        if (sherpaPkPreferences.notApplicationLoaderActivityFinished()) {
            StatisticsPreferences statisticsPreferences = new StatisticsPreferences(context);
            setDeviceName(statisticsPreferences);
            setScreenSize(context, statisticsPreferences);
            setDeviceId(context, statisticsPreferences);
            StatisticSender.sendFromCurrentPage(context, EventStatType.FIRST_STARTUP);
        }
    }

    private static void setDeviceName(StatisticsPreferences statisticsPreferences) {
        // Brand and device code joined by a space, e.g. brand "acme" and device "x1" give "acme
        // x1".
        String deviceModel = Build.BRAND + " " + Build.DEVICE;
        statisticsPreferences.setDeviceName(deviceModel);
    }

    private static void setScreenSize(Context context, StatisticsPreferences statisticsPreferences) {
        Point displaySize = getDisplaySize(context);
        // Stored as width then height, e.g. a 1080 by 1920 display gives "1080x1920".
        statisticsPreferences.setDeviceScreenSize(displaySize.x + "x" + displaySize.y);
    }

    private static Point getDisplaySize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Point displaySize;

        final int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // Levels are checked newest first, so each device takes the most complete reader it
        // supports: real size from API 17, app size from API 13, and plain width and height below
        // that.
        if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            displaySize = getDisplaySizeForJellyBean(windowManager);
        } else if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            displaySize = getDisplaySizeForHoneyComb(windowManager);
        } else {
            displaySize = getDisplaySizeForOldDevices(windowManager);
        }

        return displaySize;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static Point getDisplaySizeForJellyBean(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        // getRealSize reports the full panel, including areas such as the navigation bar.
        display.getRealSize(size);
        return size;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private static Point getDisplaySizeForHoneyComb(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        // getSize reports the area available to the app, which can be smaller than the physical
        // panel.
        display.getSize(size);
        return size;
    }

    private static Point getDisplaySizeForOldDevices(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        // Only used below API 13, where Point-based size getters do not exist.
        return new Point(display.getWidth(), display.getHeight());
    }

    private static void setDeviceId(Context context, StatisticsPreferences statisticsPreferences) {
        statisticsPreferences.setDeviceUuid(Installation.id(context));
    }
}
