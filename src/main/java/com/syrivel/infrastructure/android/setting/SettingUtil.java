/*
 * Static helpers that read this app's package version and build the About text from the version
 * name, the stored revision of the user's current language pack and the current year.
 */
package com.syrivel.infrastructure.android.setting;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.syrivel.android.R;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.domain.Constants;

import java.util.Calendar;

public class SettingUtil {

    private static final String UNKNOWN_VERSION_NAME = "Version not available";

    /**
     * Private so the class is used only through its static methods.
     */
    private SettingUtil() {
        super();
    }

    public static String getAboutApplicationText(final Context sContext) {
        String applicationVersion = getVersionName(sContext);
        String languagePackVersion = LocaleService.getUserCurrentLocaleAsString(sContext);
        // The revision is resolved from the locale string that LocaleService reports for the user,
        // so a change of language can change the number shown.
        int lpRevision = SherpaPreferences.open(sContext).resolveLastLocaleRevision(languagePackVersion);

        int currentyear = Calendar.getInstance().get(Calendar.YEAR);

        // The three values fill the settings_about_text format string in order: version name,
        // locale revision as an int, and year.
        return sContext.getString(R.string.settings_about_text, applicationVersion, lpRevision, currentyear);
    }

    public static String getVersionName(final Context sContext) {
        String name;
        PackageInfo pi = getPackageInfo(sContext);
        // When the package lookup fails, the name falls back to the empty string constant instead
        // of null.
        if (pi != null) {
            name = pi.versionName;
        } else {
            name = Constants.EMPTY_STRING;
        }
        return name;
    }

    public static int getVersionCode(final Context sContext) {
        int code;
        PackageInfo pi = getPackageInfo(sContext);
        if (pi != null) {
            code = pi.versionCode;
        } else {
            // -1 marks a failed package lookup, since real version codes are not negative.
            code = -1;
        }
        return code;
    }

    private static PackageInfo getPackageInfo(final Context sContext) {
        PackageInfo pi = null;
        try {
            // Flags of 0 request only the basic package record, which is enough for the version
            // fields. NameNotFoundException is swallowed and null returned, and both callers fall
            // back on null.
            pi = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Do nothing
        }
        return pi;
    }
}
