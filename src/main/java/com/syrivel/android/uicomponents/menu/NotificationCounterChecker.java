/*
 * Polls notification counters while a user is logged in and the app is in the foreground. A Timer
 * fires 2 s after start and then every 10 s. Each tick starts an AsyncTask that parses the
 * counters file, resolves each counter node through plugin factories, and reads the total from
 * CounterList. A total that differs from the last one posted is published as an
 * OnNotificationCounterUpdateEvent. Login, logout and foreground events start or stop the timer,
 * and logout also resets the stored total and CounterList.
 */
package com.syrivel.android.uicomponents.menu;

import android.content.Context;
import android.os.AsyncTask;

import com.syrivel.android.common.xml.XMLParser;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.android.uicomponents.menu.parsing.CounterList;
import com.syrivel.android.uicomponents.menu.parsing.CounterStrategyResolver;
import com.syrivel.atouch.domain.notification.NotificationCounterFactory;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnAppInForegroundEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLoginEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLogoutEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnNotificationCounterUpdateEvent;
import com.syrivel.atouch.infrastructure.runtime.ImplementationCollection;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.squareup.otto.Subscribe;

import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NotificationCounterChecker {
    /**
     * Selects only counter elements with at least one sql, sum or url child; other counters are
     * never resolved.
     */
    private static final String COUNTERS_COUNTER_SQL = "/counters/counter[(count(sql)>0) or (count(sum)>0) or (count(url)>0)]";
    /**
     * The first check runs 2000 ms after start; later ones follow every 10000 ms at a fixed rate.
     */
    private static final int MESSAGE_COUNTER_CHECK_FIRST_TIME_MS = 2 * 1000;
    private static final int MESSAGE_COUNTER_CHECK_INTERVAL_MS = 10000;
    /**
     * Static flag, so only the first instance built receives login, logout and foreground events.
     * Every instance still starts its own timer from the constructor.
     */
    private static boolean isEventBusRegistered = false;

    private final Context context;
    private AsyncTask<Void, Void, Integer> task;
    private Timer timer;
    /**
     * MIN_VALUE marks that nothing has been posted yet, so the first result, even 0, differs and
     * is posted.
     */
    private int previousMessageCount = Integer.MIN_VALUE;
    private boolean isLogged;

    public NotificationCounterChecker(Context context) {
        this.context = context;
        if (!isEventBusRegistered) {
            BaseEventBus.register(this);
            isEventBusRegistered = true;
        }

        // Read once here; later changes arrive only through the login and logout events.
        isLogged = LoginService.isUserLogged(context);
        startNotificationChecker();
    }

    @Subscribe
    public void onLoginEvent(OnLoginEvent event) {
        isLogged = true;
        startNotificationChecker();
    }

    @Subscribe
    public void onLogoutEvent(OnLogoutEvent event) {
        // Polling stops before the flag and stored total are cleared. Resetting to MIN_VALUE makes
        // the first count after the next login post again.
        stopNotificationChecker();
        isLogged = false;
        previousMessageCount = Integer.MIN_VALUE;
        CounterList.reset();
    }

    @Subscribe
    public void onAppInForegroundEvent(OnAppInForegroundEvent event) {
        // Going to the background stops polling; returning restarts it only if a user is logged
        // in.
        if (event.isForeground()) {
            startNotificationChecker();
        } else {
            stopNotificationChecker();
        }
    }

    private void startNotificationChecker() {
        if (isLogged) {
            // Stops any existing timer first, so a repeated start never leaves two timers running.
            stopNotificationChecker();

            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer thread. A tick is skipped while the previous check has not
                    // finished, so checks never overlap. The lock keeps a stop on the main thread
                    // from clearing the task between its creation and its start.
                    synchronized (NotificationCounterChecker.this) {
                        if (newTask()) {
                            task.execute();
                        }
                    }
                }
            }, MESSAGE_COUNTER_CHECK_FIRST_TIME_MS, MESSAGE_COUNTER_CHECK_INTERVAL_MS);
        }
    }

    private void stopNotificationChecker() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        cancelTask();
    }

    /**
     * Synchronized on the same monitor as the timer tick, so a cancel cannot interleave with
     * creating and starting a task.
     */
    private synchronized void cancelTask() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    private boolean newTask() {
        boolean started = false;
        // Returns false while a previous task is still set. The field is cleared in onPostExecute
        // or onCancelled.
        if (task == null) {
            task = new AsyncTask<Void, Void, Integer>() {
                @Override
                protected Integer doInBackground(Void... params) {
                    int totalNumber = 0;
                    // Checked again on the worker thread, so a logout after scheduling yields 0
                    // instead of a parse.
                    if (isLogged) {
                        parseCounters(context);
                        totalNumber = CounterList.getTotalNumberOfCounterNotification();
                    }
                    return totalNumber;
                }

                @Override
                protected void onPostExecute(Integer totalNumber) {
                    // Only changes are posted: results 3, 3, 5 post 3 and then 5.
                    if (previousMessageCount != totalNumber) {
                        previousMessageCount = totalNumber;
                        BaseEventBus.post(new OnNotificationCounterUpdateEvent(totalNumber));
                    }
                    task = null;
                }

                @Override
                protected void onCancelled () {
                    task = null;
                }
            };
            started = true;
        }
        return started;
    }

    private void parseCounters(Context context) {
        String counterFile = FileUtils.localizedReleaseFilePath(context, "counters.counters");
        NodeList nodeList = XMLParser.getNodeList(counterFile, COUNTERS_COUNTER_SQL);
        // When no node list comes back, nothing is resolved and the total read afterwards is
        // whatever CounterList already holds.
        if (nodeList != null) {
            // The factories are looked up once per parse and shared by every counter node.
            ImplementationCollection<NotificationCounterFactory> notificationCounterFactories = PluginFactory
                    .implementationsOf(NotificationCounterFactory.class);
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node counterNode = nodeList.item(i);
                CounterStrategyResolver.resolveCountingNotification(notificationCounterFactories, counterNode, context);
            }
        }
    }
}
