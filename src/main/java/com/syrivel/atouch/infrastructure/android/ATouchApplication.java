/*
 * Application subclass that, on start, installs multidex, starts crash reporting, initialises
 * logging and the shared image loader, records whether the build is debuggable, and runs each
 * ApplicationEventListener and ApplicationStartupTask found through PluginFactory. It keeps an
 * in-memory stack of visited page ids, capped in size, which addPageToNavigationHistory feeds and
 * popPreviousPageId unwinds, with an OnOpenPageEvent posted on every addition. As its own activity
 * lifecycle callback it remembers the last resumed activity and counts started activities, posting
 * OnAppInForegroundEvent when that count moves to or from zero.
 */
package com.syrivel.atouch.infrastructure.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.uicomponents.menu.NotificationCounterChecker;
import com.syrivel.atouch.domain.crashreport.CrashReporter;
import com.syrivel.atouch.domain.crashreport.CrashReporterFactory;
import com.syrivel.atouch.infrastructure.android.application.ApplicationEventListener;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnAppInForegroundEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnOpenPageEvent;
import com.syrivel.atouch.infrastructure.android.task.ApplicationStartupTask;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.common.util.StringUtil;
import com.syrivel.infrastructure.android.IAndroidApplication;
import com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer.AbstractIntentConsumer;
import com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer.NavigationIntentReceiverUtil;
import com.syrivel.infrastructure.android.io.BitmapCache;
import com.syrivel.infrastructure.android.scheduler.TaskFactory;

import java.util.NoSuchElementException;
import java.util.Stack;

public class ATouchApplication extends Application implements IAndroidApplication, ActivityLifecycleCallbacks {
    /**
     * 30 * 1024 * 1024 = 31,457,280 bytes of disk cache for images.
     */
    private static final Integer IMAGE_LOADER_DISK_CACHE_SIZE_IN_BYTES = 30 * 1024 * 1024;
    /**
     * Once the stack reaches this size its oldest entry is dropped, so it holds at most 19 ids
     * after each addition.
     */
    public static final int MAX_HISTORY_HEAP = 20;
    private static String statisticCurrentPageId = "Application";
    /**
     * Bound to the main looper, so runnables posted through runOnUiHandler run on the UI thread.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static final Object UPDATE_LOCK = new Object();
    public static final String GENERIC_PAGE_ID = "Application";
    /**
     * Matches the empty string that popPreviousPageId and peekPreviousPageId return when there is
     * no previous page.
     */
    public static final String INVALID_HISTORY_PAGE_ID = "";

    /**
     * Static and overwritten by every addPageToNavigationHistory call, so it reflects the most
     * recently opened page.
     */
    public static boolean pageHasSlideView = false;

    /**
     * Set by popPreviousPageId and cleared by the next addPageToNavigationHistory; cameFromBack
     * reads it.
     */
    private boolean backButtonPressed;

    /**
     * The cast requires the process's application object to be this class.
     */
    public static ATouchApplication asAtouchApp(Context context) {
        return (ATouchApplication) context.getApplicationContext();
    }

    public final BitmapCache bitmapCache = new BitmapCache();
    private final Stack<String> historyOfPages = new Stack<String>();
    private AbstractIntentConsumer navigationIntentConsumer;
    private final TaskFactory taskFactory = new TaskFactory();
    private boolean applicationLoaded = false;
    private NotificationCounterChecker notificationCounterChecker;

    private static boolean isDebuggable = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Done in attachBaseContext so classes from secondary dex files can load before onCreate
        // runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Started before the logger, image loader and plugins, so failures in those later steps
        // happen with the reporter already running.
        setupCrashReport();
        Logger.getLogger().init(this);
        initImageLoader(getApplicationContext());

        // Tests the FLAG_DEBUGGABLE bit of the installed application's flags.
        isDebuggable = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

        PluginFactory.implementationsOf(ApplicationEventListener.class).each()
                .registerTo(this);
        PluginFactory.implementationsOf(ApplicationStartupTask.class).each().run(this);

        // Registers this instance, which is what feeds currentActivity and the started-activity
        // count.
        registerActivityLifecycleCallbacks(this);

        notificationCounterChecker = new NotificationCounterChecker(getApplicationContext());
    }

    public void initImageLoader(Context context) {
        // One cached size per image in memory, MD5-named disk files, and LIFO queuing, so the most
        // recently requested image loads first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(IMAGE_LOADER_DISK_CACHE_SIZE_IN_BYTES)
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs() // Remove for release app
                .build();
        ImageLoader.getInstance().init(config);
    }

    private void setupCrashReport() {
        // A fresh factory and reporter are created here and again on each sendException call.
        final CrashReporterFactory crashReporterFactory = PluginFactory.createCrashReporterFactory();
        final CrashReporter crashReporter = crashReporterFactory.createCrashReporter();
        crashReporter.startCrashReport(this);
    }

    public void sendException(Exception e) {
        final CrashReporterFactory crashReporterFactory = PluginFactory.createCrashReporterFactory();
        final CrashReporter crashReporter = crashReporterFactory.createCrashReporter();
        crashReporter.sendExceptionCrashReport(getApplicationContext(), e);
    }

    /**
     * A null or empty id resets history to the main page. Login page ids are never pushed, and an
     * id equal to the current top is not pushed twice. Example: [main, A] plus A stays [main, A];
     * plus B becomes [main, A, B].
     */
    public void addPageToNavigationHistory(String pageId, boolean pageHasSlideView) {
        ATouchApplication.pageHasSlideView = pageHasSlideView;
        if (isInvalidHistoryPageId(pageId)) {
            currentPageIsLoginPage = false;
            resetNavigationHistory();
        } else {
            // Special login screen
            currentPageIsLoginPage = getString(R.string.login_required_page_id).equals(pageId) ||
                    getString(R.string.login_required_old_short_login_page).equals(pageId);

            if (!currentPageIsLoginPage && (historyOfPages.empty() || !getCurrentPageId().equals(pageId))) {
                historyOfPages.add(pageId);
            }
        }

        // Each call adds at most one id, so an equality check is enough to keep the size under the
        // cap.
        if (historyOfPages.size() == MAX_HISTORY_HEAP) {
            historyOfPages.remove(0);
        }

        backButtonPressed = false;

        // On a login page the event carries that page's id, because the id is not on the stack;
        // otherwise it carries the current top.
        if (currentPageIsLoginPage) {
            BaseEventBus.post(new OnOpenPageEvent(pageId));
        } else {
            BaseEventBus.post(new OnOpenPageEvent(getCurrentPageId()));
        }
    }

    private boolean currentPageIsLoginPage = false;

    public static boolean isInvalidHistoryPageId(String pageId) {
        return StringUtil.isNullOrEmpty(pageId);
    }

    /**
     * Drops the top entry and returns the new top. [main, A, B] returns A. With one entry the
     * stack empties and "" is returned; lastElement's NoSuchElementException supplies both empty
     * cases.
     */
    public String popPreviousPageId() {
        String previousPageId = "";
        try {
            // Marked even when the stack is already empty.
            backButtonPressed = true;
            historyOfPages.remove(historyOfPages.lastIndexOf(historyOfPages.lastElement()));
            previousPageId = historyOfPages.lastElement();
        } catch (NoSuchElementException ignore) {
        }
        return previousPageId;
    }

    public boolean cameFromBack() {
        return backButtonPressed;
    }

    public boolean previousPageDoesntExist() {
        return isInvalidHistoryPageId(peekPreviousPageId());
    }

    /**
     * Reads the second entry from the top without changing the stack; "" when there are fewer than
     * two entries.
     */
    public String peekPreviousPageId() {
        String previousPageId = "";
        if (historyOfPages.size() >= 2) {
            previousPageId = historyOfPages.get(historyOfPages.size() - 2);
        }
        return previousPageId;
    }

    public String getCurrentPageId() {
        // With an empty stack this reports the generic "Application" id instead of throwing.
        return historyOfPages.empty() ? GENERIC_PAGE_ID : historyOfPages.lastElement();
    }

    /**
     * Leaves exactly one entry, the main page id from resources.
     */
    public void resetNavigationHistory() {
        historyOfPages.clear();
        historyOfPages.add(getString(R.string.main_page_id));
    }

    public AbstractIntentConsumer getNavigationIntentConsumer() {
        if (navigationIntentConsumer == null) {
            // Built on first use and reused afterwards.
            navigationIntentConsumer = NavigationIntentReceiverUtil.buildNavigationIntentConsumerChain();
        }
        return navigationIntentConsumer;
    }

    @Override
    public TaskFactory getTaskFactory() {
        return taskFactory;
    }

    public static void runOnUiHandler(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void setApplicationAsLoaded() {
        applicationLoaded = true;
    }

    public boolean applicationLoaded() {
        return applicationLoaded;
    }

    public boolean applicationNotLoaded() {
        return !applicationLoaded();
    }

    public static String getStatisticCurrentPageId() {
        return statisticCurrentPageId;
    }

    public static void setStatisticCurrentPageId(String statisticCurrentPageId) {
        ATouchApplication.statisticCurrentPageId = statisticCurrentPageId;
    }

    public static boolean isApplicationDebuggable() {
        return isDebuggable;
    }

    private Activity currentActivity;

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Not cleared on pause or destroy, so this holds the most recently resumed activity.
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the move from zero started activities to one posts the foreground event.
        if (currentShowingActivityCount == 0) {
            isAppInForeground = true;
            BaseEventBus.post(new OnAppInForegroundEvent(isAppInForeground));
        }

        // The count saturates at Integer.MAX_VALUE instead of overflowing.
        if (currentShowingActivityCount < Integer.MAX_VALUE) {
            currentShowingActivityCount++;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count never goes below zero, and a stop at zero posts the background event again.
        if (currentShowingActivityCount > 0) {
            currentShowingActivityCount--;
        }

        if (currentShowingActivityCount == 0) {
            isAppInForeground = false;
            BaseEventBus.post(new OnAppInForegroundEvent(isAppInForeground));
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private int currentShowingActivityCount = 0;
    private boolean isAppInForeground;

    private boolean isApplicationInForeground() {
        return isAppInForeground;
    }
}
