/*
 * Tracks how many activities are started and resets the statistics session when that count rises
 * from zero or when the session-time provider reports a session end. It also measures the time
 * from registration to the finish-loading event and reports it. On the first launch it adds extra
 * first-launch statistics. registerTo must run before any event, because init sets the context,
 * logger and preferences that every handler uses.
 */
package com.syrivel.android.statistics.task;

import android.content.Context;

import com.syrivel.android.common.log.factory.LoggerFactory;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.statistics.StatisticHelper;
import com.syrivel.android.statistics.provider.StatisticsActiveSessionTimeProvider;
import com.syrivel.android.statistics.provider.StatisticsPreferences;
import com.syrivel.atouch.infrastructure.android.application.ApplicationEventListener;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnFinishLoadingAppEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStartEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStopEvent;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.common.log.Logger;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.squareup.otto.Subscribe;

@SuppressWarnings("javadoc")
public class StatisticsActiveSessionObserver implements ApplicationEventListener {

    private Context context;
    private Logger logger;
    private StatisticsPreferences pref;
    /**
     * True while the first-launch statistics are still to be sent. It is taken from the
     * first-launch flag in init and cleared once they go out.
     */
    private boolean firstLaunchStatSent;
    /**
     * Wall-clock time taken once in init; every time-to-interactive value is measured from it.
     */
    private long sessionStartingAppTime;

    /**
     * Activities started but not yet stopped, kept between 0 and Integer.MAX_VALUE.
     */
    private int currentShowingActivityCount = 0;
    private StatisticsActiveSessionTimeProvider sessionHelper;

    public StatisticsActiveSessionObserver() {
        // mUserSessionEnded is already set here, because field initializers run before the
        // constructor body.
        sessionHelper = new StatisticsActiveSessionTimeProvider(mUserSessionEnded);
    }

    @Subscribe
    public void onStartEvent(OnStartEvent evt) {
        // Only a start from zero visible activities begins a new session. E.g. with one activity
        // visible, opening a second moves the count from 1 to 2 with no reset.
        if (currentShowingActivityCount == 0) {
            resetStatisticSession();
        }
        if (currentShowingActivityCount < Integer.MAX_VALUE) {
            currentShowingActivityCount++;
        }

        // The provider is told about every start and stop, whatever the count, so it can time the
        // user session and fire mUserSessionEnded.
        sessionHelper.onActivityResumed();
    }

    @Subscribe
    public void onStopEvent(OnStopEvent evt) {
        if (currentShowingActivityCount > 0) {
            currentShowingActivityCount--;
        }

        if (currentShowingActivityCount == 0) {
        }

        sessionHelper.onActivityPaused();
    }

    @Subscribe
    public void onFinishLoadingAppEvent(OnFinishLoadingAppEvent evt) {
        // E.g. init at 10,000 ms and loading finished at 12,500 ms gives 2,500 ms. The base is
        // never reset, so later finish events also measure from registration.
        long sessionTimeInMs = System.currentTimeMillis() - sessionStartingAppTime;
        sendStatsOnFinishLoadingAppEvent(sessionTimeInMs);
    }

    private void sendStatsOnFinishLoadingAppEvent(long sessionTimeInMs) {
        // Runs at most once per instance, since the flag is cleared before sending.
        if (firstLaunchStatSent) {
            firstLaunchStatSent = false;
            pref.setStartupTimeFirstLaunch(String.valueOf(sessionTimeInMs));
            StatisticSender.send(context, EventStatType.FIRST_TIME_TO_INTERACTIVE, "Application", String.valueOf(sessionTimeInMs));
            logger.debug("firstTimeToInteractive:" + sessionTimeInMs);

            String uuId = pref.getDeviceUuid();
            // The UDID event is skipped when no device id was stored, e.g. if the startup task did
            // not run.
            if (StringUtils.isNotNullAndNotEmpty(uuId)) {
                StatisticSender.send(context, EventStatType.FIRST_STARTUP, "UDID", uuId);
            } else {
                logger.debug("UDID is not available");
            }
        }
        // Sent on every finish event, the first launch included.
        StatisticSender.send(context, EventStatType.TIME_TO_INTERACTIVE, "Application", String.valueOf(sessionTimeInMs));
        logger.debug("timeToInteractive:" + sessionTimeInMs);
    }

    /**
     * Ends of user sessions only trigger a reset; the reported duration is not used.
     */
    private StatisticsActiveSessionTimeProvider.OnUserSessionEnd mUserSessionEnded = new StatisticsActiveSessionTimeProvider.OnUserSessionEnd() {

        @Override
        public void onSessionEnd(long userSessionTimeMs) {
            resetStatisticSession();
        }
    };

    /**
     * Delegates the reset to StatisticHelper, then reads the session id from fresh preferences
     * just for the log line. It needs context and logger set, so in init it is called last.
     */
    private void resetStatisticSession() {
        StatisticHelper.setupStatistics(context);
        StatisticsPreferences statisticsPreferences = new StatisticsPreferences(context);
        String sessionId = statisticsPreferences.getSessionId();
        logger.debug("Statistic session reset, new session id : " + sessionId);
    }

    private void init(Context context) {
        this.context = context;
        this.sessionStartingAppTime = System.currentTimeMillis();
        this.logger = new LoggerFactory().createLoggerFor(this);
        this.pref = new StatisticsPreferences(context);
        // Read once at registration; later changes to the preference are not seen.
        firstLaunchStatSent = SherpaPreferences.open(context).isApplicationFirstLaunch();
        resetStatisticSession();
    }

    @Override
    public void registerTo(Context context) {
        init(context);
        BaseEventBus.register(this);
    }

    private void sendBackgroundOrForegroundSessionTime(long sessionTime) {
        StatisticSender.send(context, EventStatType.TRACK_USER_SESSIONS, "sessionStart", String.valueOf(sessionTime));
        logger.debug("Session started time:" + sessionTime);
    }
}
