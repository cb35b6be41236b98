/*
 * Startup task that picks a display locale, saves it to preferences and applies it to the default
 * locale and the app resources. It runs in that order: resolve, store, switch. It also reports the
 * chosen locale as a statistic, but only while the preferences say the loader activity has not
 * finished.
 */
package com.syrivel.atouch.infrastructure.android.locale;

import android.content.Context;
import android.content.res.Configuration;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.android.task.ApplicationStartupTask;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.Locale;

public class InitializeUserLocaleTask implements ApplicationStartupTask {

    @Override
    public void run(Context context) {
        // If the device locale is supported, it is kept. Otherwise the supported locale matching
        // its language is used, e.g. unsupported fr_CA leads to a lookup for "fr".
        Locale showLocale = resolveBestSupportedLocale(context);
        storeUserLocale(context, showLocale);
        switchToLocale(context, showLocale);

        // The statistic is sent only in that preference state, so runs after the loader activity
        // has finished send nothing.
        if (SherpaPreferences.open(context).notApplicationLoaderActivityFinished()) {
            StatisticSender.send(context, EventStatType.SET_LOCALE, "initLocale", showLocale.toString());
        }
    }

    private Locale resolveBestSupportedLocale(Context context) {
        Locale defaultLocale = Locale.getDefault();
        if(!ShowService.isLocaleSupportedByShow(context, defaultLocale)){
            String userLanguage = defaultLocale.getLanguage();
            Locale bestLocaleFound = ShowService.findShowLocaleFromLanguage(context, userLanguage);
            // Logs are tagged with the LocaleService class, not this one.
            Logger.getLogger().d(LocaleService.class, "Best locale resolved : " + bestLocaleFound);
            return bestLocaleFound;
        }

        return defaultLocale;
    }

    private void switchToLocale(Context context, Locale localeToSwitchTo){
        Logger.getLogger().d(LocaleService.class, "Switching locale to "+localeToSwitchTo);
        // Changes both the JVM default locale and this context's resources, so later
        // Locale.getDefault calls and resource lookups agree.
        Locale.setDefault(localeToSwitchTo);
        Configuration conf = new Configuration();
        conf.locale = localeToSwitchTo;
        context.getResources().updateConfiguration(conf, context.getResources().getDisplayMetrics());
    }


    /**
     * The boolean result is ignored by run.
     */
    private boolean storeUserLocale(Context context, Locale locale) {
        Logger.getLogger().d(LocaleService.class, "Storing user locale : " + locale);
        return SherpaPreferences.open(context).storeUserLocale(locale);
    }

}
