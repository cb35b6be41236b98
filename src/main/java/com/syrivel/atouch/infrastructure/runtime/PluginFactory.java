/*
 * Static registry that hands out plugin implementations as ImplementationCollection objects. A
 * request goes from implementationsOf to instancesOf, which on the first request for a type builds
 * the objects through createImplementationsOf and caches the list in INSTANCES; later requests
 * reuse that cached list. The convenience factories pick either the first implementation with a
 * fallback, the first with no fallback, or the whole ordered set. INSTANCES is the only shared
 * state, and only the synchronized instancesOf reads or writes it.
 */
package com.syrivel.atouch.infrastructure.runtime;

import com.syrivel.android.geolocation.telmeno.preference.TelmeNoPreferenceBuilderFactory;
import com.syrivel.android.geolocation.telmeno.service.TelmeNoLifecycleHandler;
import com.syrivel.android.imageprovider.multiresolution.infrastructure.MultiResolutionImageResourceProviderFactory;
import com.syrivel.android.uicomponents.banner.view.BannerViewFactoryDecorator;
import com.syrivel.android.uicomponents.livetile.plugin.LiveTileViewFactoryDecorator;
import com.syrivel.android.login.authentication.AuthenticationLoginProviderFactory;
import com.syrivel.android.notification.SQLNotificationCounterFactory;
import com.syrivel.android.notification.UrlNotificationCounterFactory;
import com.syrivel.android.statistics.saver.DatabaseWriterStatisticsFactory;
import com.syrivel.android.statistics.task.BackendSenderStatisticsServiceLauncher;
import com.syrivel.android.statistics.task.InitStatisticsPreferencesStartupTask;
import com.syrivel.android.statistics.task.StatisticsActiveSessionObserver;
import com.syrivel.android.statistics.task.StatisticsOpenSlideEventsObserver;
import com.syrivel.android.updater.ForceUpdate;
import com.syrivel.android.updater.task.StageAssetStartupTask;
import com.syrivel.android.updater.task.StageDatabaseStartupTask;
import com.syrivel.android.updater.task.StartDownloadServiceStartUpTask;
import com.syrivel.atouch.domain.crashreport.CrashReporterFactory;
import com.syrivel.atouch.domain.login.LoginProviderFactory;
import com.syrivel.atouch.domain.login.LoginResultWriterDecorator;
import com.syrivel.atouch.domain.login.PreLogoutTask;
import com.syrivel.atouch.domain.notification.NotificationCounterFactory;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolverFactory;
import com.syrivel.atouch.domain.smartaction.IdentitySmartActionConverterFactory;
import com.syrivel.atouch.domain.smartaction.SmartActionConverterFactory;
import com.syrivel.atouch.domain.smartaction.SmartActionFactory;
import com.syrivel.atouch.domain.survey.FirstTimeSurveyFactory;
import com.syrivel.atouch.infrastructure.android.ad.ImageResourceProviderFactory;
import com.syrivel.atouch.infrastructure.android.application.ApplicationEventListener;
import com.syrivel.atouch.infrastructure.android.decorator.LoginProviderFactoryDecorator;
import com.syrivel.atouch.infrastructure.android.locale.InitializeUserLocaleTask;
import com.syrivel.atouch.infrastructure.android.notification.PushNotificationListenerDecorator;
import com.syrivel.atouch.infrastructure.android.preference.PreferenceBuilderFactory;
import com.syrivel.atouch.infrastructure.android.service.IForceUpdate;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticsFactory;
import com.syrivel.atouch.infrastructure.android.task.ApplicationStartupTask;
import com.syrivel.atouch.infrastructure.android.task.StartupTask;
import com.syrivel.atouch.plugin.pushnotification.decorator.LoggerNotificationEventHandlerDecorator;
import com.syrivel.atouch.plugin.pushnotification.login.LoginProviderFactoryDecoratorTask;
import com.syrivel.atouch.plugin.pushnotification.login.PushPreLogoutTask;
import com.syrivel.domain.appdriver.AppDriverViewFactoryDecorator;
import com.syrivel.tutorial.strategy.TutorialIntentDecorator;
import com.syrivel.atouch.plugin.pushnotification.preferences.PreferenceBuilderFactoryTask;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.IntentDecorator;
import com.syrivel.smartaction.android.decorator.RouteToDecorator;
import com.syrivel.smartaction.command.StandardSmartActionFactory;
import com.syrivel.smartaction.qrcode.SmartActionQRCodeResolverFactory;
import com.syrivel.suggestion.NearMeSuggestionCounterFactory;
import com.syrivel.suggestion.login.NearMeLoginDataWriter;
import com.syrivel.suggestion.ui.SuggestionViewFactoryDecorator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hand-written plugin registry: for each plugin interface, the implementations the application
 * ships, in the order they must run. Each interface's implementations are created the first time
 * it is asked for, then the same instances are handed out for the rest of the process.
 * An interface with nothing registered gets an empty collection.
 */
public class PluginFactory {

    /**
     * Keyed by the exact Class object requested; each value holds the instances built for that
     * key, each already cast to it. A plain HashMap is enough because only the synchronized
     * instancesOf touches it, under the class lock.
     */
    private static final Map<Class<?>, List<?>> INSTANCES = new HashMap<Class<?>, List<?>>();

    /**
     * Static members only; no instance is ever created.
     */
    private PluginFactory() {
    }

    /**
     * Each call builds a new ImplementationCollection over a copy of the cached list, so select or
     * decorateWith can derive new collections without touching the cache; the element objects
     * themselves are the shared cached instances.
     */
    public static <T> ImplementationCollection<T> implementationsOf(Class<T> type) {
        return new ImplementationCollection<T>(type, instancesOf(type));
    }

    /**
     * The first registered implementation, or the fallback when there is none.
     */
    public static <T> T loadSingleImplementationOf(Class<T> type, T fallback) {
        // Only the first entry counts, and any later registrations for the type are ignored here;
        // the fallback is returned as given when the list is empty.
        return implementationsOf(type).first(fallback);
    }

    /**
     * No crash-reporting plugin is shipped, so this is CrashReporterFactory.NULL.
     */
    public static CrashReporterFactory createCrashReporterFactory() {
        return loadSingleImplementationOf(CrashReporterFactory.class, CrashReporterFactory.NULL);
    }

    /**
     * No survey plugin is shipped, so this is FirstTimeSurveyFactory.NULL.
     */
    public static FirstTimeSurveyFactory createFirstTimeSurveyFactory() {
        return loadSingleImplementationOf(FirstTimeSurveyFactory.class, FirstTimeSurveyFactory.NULL);
    }

    public static ImageResourceProviderFactory createImageResourceProviderFactory() {
        // With no fallback, first() throws NoSuchElementException when nothing is registered; the
        // registry lists one implementation, MultiResolutionImageResourceProviderFactory, which is
        // what this returns.
        return implementationsOf(ImageResourceProviderFactory.class).first();
    }

    /**
     * A new list on each call, in registration order; empty when no plugin adds settings.
     */
    public static List<PreferenceBuilderFactory> createPreferenceBuilderFactories() {
        // Copied into an ArrayList because the collection's own list is unmodifiable, so the
        // caller may add or remove entries; with the current registry it holds
        // PreferenceBuilderFactoryTask followed by TelmeNoPreferenceBuilderFactory.
        List<PreferenceBuilderFactory> factories = new ArrayList<PreferenceBuilderFactory>();
        for (PreferenceBuilderFactory factory : implementationsOf(PreferenceBuilderFactory.class)) {
            factories.add(factory);
        }
        return factories;
    }

    /**
     * The collection itself is returned, so iteration gives RouteToDecorator then
     * TutorialIntentDecorator, and its iterator rejects remove because the backing list is
     * unmodifiable.
     */
    public static Iterable<IntentDecorator> createAllIntentDecorator() {
        return implementationsOf(IntentDecorator.class);
    }

    /**
     * No plugin rewrites smart-action URIs: the converter returns its input unchanged.
     */
    public static SmartActionConverterFactory newSmartActionUriConverter() {
        // Since nothing is registered for this interface, the fallback is built anew on every
        // call, so each caller gets its own identity converter factory.
        return loadSingleImplementationOf(SmartActionConverterFactory.class, new IdentitySmartActionConverterFactory());
    }

    /**
     * The unchecked cast holds because the only put stores, under key type, a list whose elements
     * were each passed through type.cast.
     */
    @SuppressWarnings("unchecked")
    private static synchronized <T> List<T> instancesOf(Class<T> type) {
        List<T> instances = (List<T>) INSTANCES.get(type);
        // First request for this type builds and caches; inside the synchronized method, two
        // threads asking at once still get one shared set of instances.
        if (instances == null) {
            instances = new ArrayList<T>();
            for (Object implementation : createImplementationsOf(type)) {
                // type.cast throws ClassCastException when a registered object does not implement
                // the requested interface; this happens before the put, so nothing is cached and
                // the next request tries again.
                instances.add(type.cast(implementation));
            }
            // Cached even when empty, so an unregistered type is resolved once and later calls
            // skip createImplementationsOf.
            INSTANCES.put(type, instances);
        }
        return instances;
    }

    /**
     * The registry itself. Types not listed (PostStartupTask, PostUpdateTask,
     * QrCodeResponseStrategyFactoryDecorator, SmartActionFactoryDecorator, LoginDecorator,
     * SmartActionConverterFactory, the crash reporter and survey factories) have no
     * implementation.
     */
    private static List<Object> createImplementationsOf(Class<?> type) {
        // A fresh list per call; the matching branch fills it in the order the implementations
        // must run.
        List<Object> implementations = new ArrayList<Object>();

        // Matching is by identity of the Class object, so only a request for exactly this
        // interface hits a branch, and a subinterface or implementing class falls through to the
        // empty list. The four listeners below are handed out in this order, which is also the
        // order in which each() calls them.
        if (type == ApplicationEventListener.class) {
            implementations.add(new TelmeNoLifecycleHandler());
            implementations.add(new BackendSenderStatisticsServiceLauncher());
            implementations.add(new StatisticsActiveSessionObserver());
            implementations.add(new StatisticsOpenSlideEventsObserver());
        } else if (type == ApplicationStartupTask.class) {
            // The locale comes first: the other tasks build localized paths.
            implementations.add(new InitializeUserLocaleTask());
            // Written fully qualified because the simple name StartupTask is already taken by the
            // imported com.syrivel.atouch.infrastructure.android.task.StartupTask.
            implementations.add(new com.syrivel.atouch.plugin.pushnotification.StartupTask());
        } else if (type == StartupTask.class) {
            // The download task starts the content update, so it runs once the packaged
            // content is staged.
            implementations.add(new StageAssetStartupTask());
            implementations.add(new StageDatabaseStartupTask());
            implementations.add(new InitStatisticsPreferencesStartupTask());
            implementations.add(new StartDownloadServiceStartUpTask());
        } else if (type == IForceUpdate.class) {
            implementations.add(new ForceUpdate());
        } else if (type == PreLogoutTask.class) {
            implementations.add(new PushPreLogoutTask());
        } else if (type == NotificationCounterFactory.class) {
            // The near-me counter is chosen by its id, before the sql and url counters by type.
            implementations.add(new NearMeSuggestionCounterFactory());
            implementations.add(new SQLNotificationCounterFactory());
            implementations.add(new UrlNotificationCounterFactory());
        } else if (type == StatisticsFactory.class) {
            implementations.add(new DatabaseWriterStatisticsFactory());
        } else if (type == LoginProviderFactory.class) {
            implementations.add(new AuthenticationLoginProviderFactory());
        } else if (type == LoginProviderFactoryDecorator.class) {
            implementations.add(new LoginProviderFactoryDecoratorTask());
        } else if (type == LoginResultWriterDecorator.class) {
            implementations.add(new NearMeLoginDataWriter());
        } else if (type == SmartActionFactory.class) {
            implementations.add(new StandardSmartActionFactory());
        } else if (type == QrCodeResponseResolverFactory.class) {
            implementations.add(new SmartActionQRCodeResolverFactory());
        } else if (type == PushNotificationListenerDecorator.class) {
            implementations.add(new LoggerNotificationEventHandlerDecorator());
        } else if (type == PreferenceBuilderFactory.class) {
            implementations.add(new PreferenceBuilderFactoryTask());
            implementations.add(new TelmeNoPreferenceBuilderFactory());
        } else if (type == IntentDecorator.class) {
            implementations.add(new RouteToDecorator());
            implementations.add(new TutorialIntentDecorator());
        } else if (type == ImageResourceProviderFactory.class) {
            implementations.add(new MultiResolutionImageResourceProviderFactory());
        } else if (type == AppDriverViewFactoryDecorator.class) {
            // When applied with Decorator.withImplementationsOf, each decorator wraps the result
            // of the one before, so LiveTileViewFactoryDecorator ends innermost and
            // SuggestionViewFactoryDecorator outermost.
            implementations.add(new LiveTileViewFactoryDecorator());
            implementations.add(new BannerViewFactoryDecorator());
            implementations.add(new SuggestionViewFactoryDecorator());
        }

        // Empty when no branch matched, which is what every unlisted type receives.
        return implementations;
    }
}
