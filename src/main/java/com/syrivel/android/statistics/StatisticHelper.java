/*
 * Captures session and device data once and stores it in StatisticsPreferences for later events to
 * read. setupStatistics runs four steps in turn: a fresh session id, the OS release, the current
 * network type and the application name and version code. Each call replaces all four stored
 * values, so the session id changes every time it runs and the network type is a snapshot taken at
 * that moment.
 */
package com.syrivel.android.statistics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.syrivel.android.statistics.provider.StatisticsPreferences;
import com.syrivel.infrastructure.android.setting.SettingUtil;

import java.util.UUID;

public class StatisticHelper {

    /**
     * Stored as the application version name instead of a name read from the package.
     */
    private static final String ACTIV_TOUCH_ANDROID = "ActivTouch Android";

    public static void setupStatistics(Context context) {
        StatisticsPreferences prefs = new StatisticsPreferences(context);

        setSessionId(prefs);
        setDeviceOs(prefs);
        setInternetAccessType(context, prefs);
        setApplicationNameAndCode(context, prefs);
    }

    private static void setApplicationNameAndCode(Context context, StatisticsPreferences prefs) {
        ApplicationVersionData applicationVersionData = resolveApplicationVersionData(context);
        prefs.setApplicationVersionName(applicationVersionData.versionName);
        prefs.setApplicationVersionCode(applicationVersionData.versionCode);
    }

    private static void setInternetAccessType(Context context, StatisticsPreferences prefs) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);

        // Kept when there is no active network, when it is not connected, or when its type matches
        // none of the cases below.
        String accessType = InternetAccessType.OFFLINE;

        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                    accessType = InternetAccessType.CELLULAR;
                    break;
                // These four transport types are all reported under the "wifi" label.
                case ConnectivityManager.TYPE_WIFI:
                case ConnectivityManager.TYPE_WIMAX:
                case ConnectivityManager.TYPE_ETHERNET:
                case ConnectivityManager.TYPE_BLUETOOTH:
                    accessType = InternetAccessType.WIFI;
                    break;
            }
        }

        prefs.setInternetAccessType(accessType);
    }

    private static void setDeviceOs(StatisticsPreferences prefs) {
        // The user-visible OS release string.
        prefs.setDeviceOs(android.os.Build.VERSION.RELEASE);
    }

    private static void setSessionId(StatisticsPreferences prefs) {
        // A random UUID has 36 characters including four hyphens, so 32 hexadecimal characters are
        // stored.
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        prefs.setSessionId(sessionId);
    }

    private static ApplicationVersionData resolveApplicationVersionData(Context context) {
        ApplicationVersionData applicationVersionData = new ApplicationVersionData();

        applicationVersionData.versionName = ACTIV_TOUCH_ANDROID;

        int versionCode = SettingUtil.getVersionCode(context);
        // When SettingUtil returns -1 the version code stays null, and that null is what gets
        // stored; otherwise, for example, 42 becomes "42".
        if (versionCode != -1) {
            applicationVersionData.versionCode = versionCode + "";
        }

        return applicationVersionData;
    }

    /**
     * Carries the name and code from resolveApplicationVersionData to setApplicationVersionCode
     * and its sibling setter.
     */
    private static class ApplicationVersionData {
        String versionName;
        String versionCode;
    }

    /**
     * Label strings written to preferences as the internet access type.
     */
    private static class InternetAccessType {
        static final String WIFI = "wifi";
        static final String CELLULAR = "cellular";
        static final String OFFLINE = "offline";
    }
}
